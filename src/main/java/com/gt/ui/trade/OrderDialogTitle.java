/*
 * Maps an order dialog's four flags plus an order type code to a title string resource. Each entry
 * packs its flags and code into an int key once, at construction. lookupTitle encodes its
 * arguments the same way and scans TITLES in order, returning the first entry whose key is equal,
 * or 0 if none matches. The lookup arguments map to the four flags as modify, ifd, stop and
 * relation.
 */
package com.gt.ui.trade;

public class OrderDialogTitle
{
  /**
   * There are 26 entries, and none has both the second and third flag set. Only entries with the
   * first flag set use code 255. Codes 1 to 3 appear under every combination of the other flags,
   * and code 0 appears only when the second and third flags are clear.
   */
  public static final OrderDialogTitle[] TITLES = { new OrderDialogTitle(false, false, false, false, 0, 2131296836), new OrderDialogTitle(false, false, false, false, 1, 2131296837), new OrderDialogTitle(false, false, false, false, 2, 2131296838), new OrderDialogTitle(false, false, false, false, 3, 2131296839), new OrderDialogTitle(true, false, false, false, 255, 2131296840), new OrderDialogTitle(false, false, false, true, 0, 2131296841), new OrderDialogTitle(false, false, false, true, 1, 2131296842), new OrderDialogTitle(false, false, false, true, 2, 2131296843), new OrderDialogTitle(false, false, false, true, 3, 2131296844), new OrderDialogTitle(true, false, false, true, 255, 2131296845), new OrderDialogTitle(false, false, true, false, 1, 2131296846), new OrderDialogTitle(false, false, true, false, 2, 2131296847), new OrderDialogTitle(false, false, true, false, 3, 2131296848), new OrderDialogTitle(true, false, true, false, 255, 2131296849), new OrderDialogTitle(false, false, true, true, 1, 2131296850), new OrderDialogTitle(false, false, true, true, 2, 2131296851), new OrderDialogTitle(false, false, true, true, 3, 2131296852), new OrderDialogTitle(true, false, true, true, 255, 2131296853), new OrderDialogTitle(false, true, false, false, 1, 2131296854), new OrderDialogTitle(false, true, false, false, 2, 2131296855), new OrderDialogTitle(false, true, false, false, 3, 2131296856), new OrderDialogTitle(true, true, false, false, 255, 2131296857), new OrderDialogTitle(false, true, false, true, 1, 2131296858), new OrderDialogTitle(false, true, false, true, 2, 2131296859), new OrderDialogTitle(false, true, false, true, 3, 2131296860), new OrderDialogTitle(true, true, false, true, 255, 2131296861) };
  public int key;
  public int titleResId;

  private int combine(int aKey, int aBit)
  {
    return aKey | aBit;
  }

  private int clearBits(int aKey, int aBit)
  {
    return ~aBit & aKey;
  }

  private int applyBits(int aKey, int aBit, boolean aSet)
  {
    // Sets the given bits when aSet is true and clears them when it is false; all other bits are
    // left as they are.
    return aSet ? combine(aKey, aBit) : clearBits(aKey, aBit);
  }

  public int withFlagOne(int aKey, boolean aSet)
  {
    return applyBits(aKey, 256, aSet);
  }

  public int withFlagTwo(int aKey, boolean aSet)
  {
    return applyBits(aKey, 512, aSet);
  }

  public int withFlagThree(int aKey, boolean aSet)
  {
    return applyBits(aKey, 1024, aSet);
  }

  public int withFlagFour(int aKey, boolean aSet)
  {
    return applyBits(aKey, 2048, aSet);
  }

  public int withLowByte(int aKey, int aValue)
  {
    // Keeps bits 8 and up and replaces the low byte. Values above 255 are truncated, so 257
    // becomes 1 and matches as code 1.
    return aKey & 0xFFFFFF00 | aValue & 0xFF;
  }

  // The four flags occupy bits 8 to 11, the order type code the low byte.
  private int encode(boolean f1, boolean f2, boolean f3, boolean f4, int lowByte)
  {
    int k = 0;
    k = withFlagOne(k, f1);
    k = withFlagTwo(k, f2);
    k = withFlagThree(k, f3);
    k = withFlagFour(k, f4);
    k = withLowByte(k, lowByte);
    return k;
  }

  public boolean matches(boolean f1, boolean f2, boolean f3, boolean f4, int lowByte)
  {
    // The key is rebuilt from zero on every call. For example, (true, false, true, false, 255)
    // gives 256 | 1024 | 255 = 1535.
    return encode(f1, f2, f3, f4, lowByte) == this.key;
  }

  public OrderDialogTitle(boolean f1, boolean f2, boolean f3, boolean f4, int lowByte, int aTitleResId)
  {
    this.key = encode(f1, f2, f3, f4, lowByte);
    this.titleResId = aTitleResId;
  }

  public static int lookupTitle(boolean aModify, boolean aIfd, boolean aStop, boolean aRelation, int aOrderTypeCode)
  {
    for (OrderDialogTitle entry : TITLES) {
      if (entry.matches(aModify, aIfd, aStop, aRelation, aOrderTypeCode))
      {
        return entry.titleResId;
      }
    }
    // 0 means no title matched, for example when both the second and third flags are set or when
    // the first flag comes with a code other than 255.
    return 0;
  }
}
