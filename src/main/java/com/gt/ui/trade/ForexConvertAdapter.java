/*
 * Feeds a fixed fifteen-row label/value list describing one position. The rows cover its product
 * and quote, the two codes from getNativeForexTrade with their quotes, direction, unit, lot, open
 * and close prices, two currency rates, portfolio wager, take-profit, stop-loss and profit. The
 * constructor calls cloneNative and caches the product code. Each row bind calls nativeUpdate
 * before reading, so values reflect the position at render time. Quotes come from ProductMgr by
 * product code, portfolio figures come from the UserMgr singleton, and recycled rows keep a
 * ViewHolder in their tag.
 */
package com.gt.ui.trade;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.types.Position;
import com.gt.trade.ProductMgr;
import com.gt.trade.ProductPrecision;
import com.gt.trade.UserMgr;
import com.gt.util.StringFormatter;

public class ForexConvertAdapter extends BaseAdapter {

    private Position position;
    private Activity activity;
    private String firstForexCode;
    private String secondForexCode;
    private String productCode;

    public ForexConvertAdapter(Activity activity, Position position) {

        this.activity = activity;
        this.position = position;

        // Runs once, before the product code is read. The code is cached in a field, so rows don't
        // query it again.
        this.position.cloneNative();
        productCode = this.position.getNativeProductCode();
    }

    @Override
    public int getCount() {

        // Matches cases 0 to 14 of bindRow. Adding a row means raising this count and adding a
        // case; otherwise the default branch leaves a recycled view showing its previous text.
        return 15;
    }

    @Override
    public Object getItem(int position) {

        // Rows are built from position fields in bindRow, so there is no item object to return.
        return null;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflation and view lookup happen only for a fresh view; a recycled convertView already
        // carries its holder in the tag.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(
                    GTLayoutMgr.getLayoutId(2130903123), parent,
                    false);
            ForexConvertAdapter.ViewHolder holder = new ForexConvertAdapter.ViewHolder();
            holder.label = (TextView) convertView
                    .findViewById(2131165486);
            holder.value = (TextView) convertView
                    .findViewById(2131165487);
            convertView.setTag(holder);
        }
        ForexConvertAdapter.ViewHolder holder = (ForexConvertAdapter.ViewHolder) convertView.getTag();
        // A view with no holder tag is returned as it is, without binding.
        if (holder != null) {
            bindRow(holder, position);
        }

        return convertView;
    }

    private void bindRow(ForexConvertAdapter.ViewHolder holder, int position) {

        // Runs before every row, so one full pass over the fifteen rows calls nativeUpdate fifteen
        // times.
        this.position.nativeUpdate();

        switch (position) {
            case 0:
                holder.label.setText(activity.getString(2131296489));
                holder.value.setText(productCode);
                break;
            case 1:
                holder.label.setText(activity.getString(2131296490));

                double bidPrice = ProductMgr.getPriceBidPrice(productCode);
                double askPrice = ProductMgr.getPriceAskPrice(productCode);

                // Both sides use the position's own formatting. For example, bid 1.2345 and ask
                // 1.2347 appear as "1.2345/1.2347" when that format keeps four decimals.
                String bidAsks = String.format("%s/%s", this.position
                        .format(bidPrice), this.position.format(askPrice));

                holder.value.setText(bidAsks);
                break;
            case 2:
                // The code is re-read on each bind and stored in the field. When it is null or
                // empty, the label shows a string resource and the value shows "---".
                firstForexCode = this.position.getNativeForexTrade(0);

                String firstValue = activity.getString(2131296491);
                if (firstForexCode != null && !firstForexCode.isEmpty()) {

                    double firstBid = ProductMgr
                            .getPriceBidPrice(firstForexCode);
                    double firstAsk = ProductMgr
                            .getPriceAskPrice(firstForexCode);

                    // The digit count comes from that code's own product, not the position's
                    // product, and both bid and ask are formatted with it.
                    int digits = ProductMgr.getProductDigits(firstForexCode);
                    firstValue = String.format("%s/%s", ProductPrecision
                            .formatFixed(digits, firstBid), ProductPrecision
                            .formatFixed(digits, firstAsk));
                    holder.label.setText(firstForexCode);
                    holder.value.setText(firstValue);
                } else {
                    holder.label.setText(firstValue);
                    holder.value.setText("---");
                }
                break;
            case 3:
                // Same as row 2, but for index 1 of getNativeForexTrade.
                secondForexCode = this.position.getNativeForexTrade(1);

                String secondValue = activity.getString(2131296492);
                if (secondForexCode != null && !secondForexCode.isEmpty()) {

                    double secondBid = ProductMgr
                            .getPriceBidPrice(secondForexCode);
                    double secondAsk = ProductMgr
                            .getPriceAskPrice(secondForexCode);

                    int digits = ProductMgr.getProductDigits(secondForexCode);
                    secondValue = String.format("%s/%s", ProductPrecision
                                    .formatFixed(digits, secondBid),
                            ProductPrecision.formatFixed(digits, secondAsk));
                    holder.label.setText(secondForexCode);
                    holder.value.setText(secondValue);
                } else {
                    holder.label.setText(secondValue);
                    holder.value.setText("---");
                }
                break;
            case 4:
                holder.label.setText(activity.getString(2131296493));
                // The direction is an index that getNameByIndexDefault turns into display text.
                holder.value.setText(ProductMgr
                        .getNameByIndexDefault(this.position.getTradeDirection()));
                break;
            case 5:
                holder.label.setText(activity.getString(2131296495));
                holder.value.setText(StringFormatter.formatNumber(this.position.getTradeUnit()));
                break;
            case 6:
                holder.label.setText(activity.getString(2131296496));
                holder.value.setText(StringFormatter.formatNumber(this.position.getLot()));
                break;
            case 7:
                // The open price gets two more decimals than the product's quote digits; for
                // example, a 5-digit product shows the open price with 7.
                int digits = ProductMgr.getProductDigits(productCode);
                holder.label.setText(activity.getString(2131296497));
                holder.value.setText(ProductPrecision.formatFixed(digits + 2, this.position
                        .getOpenPrice()));
                break;
            case 8:
                holder.label.setText(activity.getString(2131296498));
                // Formatted with the position's format, like the quote row.
                holder.value.setText(this.position.format(this.position.getNativeClosePrice()));
                break;
            case 9:
                holder.label.setText(activity.getString(2131296494));
                holder.value.setText(StringFormatter.formatNumber(UserMgr.getInstance()
                        .getPortfolioWager(productCode)));
                break;
            case 10:
                holder.label.setText(activity.getString(2131296499));
                // Rows 10 and 11 both use 8 decimals; the boolean argument picks between the two
                // rates.
                holder.value.setText(ProductPrecision
                        .formatFixed(8, this.position.getNativeForexCurrencyRate(true)));
                break;
            case 11:
                holder.label.setText(activity.getString(2131296500));
                holder.value.setText(ProductPrecision
                        .formatFixed(8, this.position.getNativeForexCurrencyRate(false)));
                break;
            case 12:
                holder.label.setText(activity.getString(2131296501));
                holder.value
                        .setText(this.position
                                .format(UserMgr.getInstance().getPortfolioTakeProfit(productCode)));
                break;
            case 13:
                holder.label.setText(activity.getString(2131296502));
                holder.value
                        .setText(this.position
                                .format(UserMgr.getInstance().getPortfolioStopLoss(productCode)));
                break;
            case 14:
                holder.label.setText(activity.getString(2131296503));
                // Profit goes through formatNumber, not the position's price format.
                holder.value.setText(StringFormatter.formatNumber(this.position.getNativeProfit()));
                break;

            default:
                break;
        }
    }

/**
 * Holds the two TextViews found once at inflation, so rebinding skips findViewById.
 */
public static class ViewHolder
{
  public TextView label;
  public TextView value;
}
}
