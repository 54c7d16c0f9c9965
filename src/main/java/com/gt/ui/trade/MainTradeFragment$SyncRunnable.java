package com.gt.ui.trade;

/**
 * doWork runs under the same lock as schedule, and pending is cleared only after doWork returns.
 */
public abstract class MainTradeFragment$SyncRunnable implements Runnable
{
  private Object lock = new Object();
  private boolean pending = false;

  public abstract void doWork();

  public void schedule()
  {
    synchronized (this.lock)
    {
      this.pending = true;
      return;
    }
  }

  @Override
  public void run()
  {
    synchronized (this.lock)
    {
      doWork();
      this.pending = false;
      return;
    }
  }
}
