/*
 * Supplies quote bars to the chart framework's data window. requestData turns each window request
 * into a quote message. It marks the message as sync-only when local quotes already cover the
 * request, then sends it through GTManager with this object as the reply listener. The window
 * request rides along as the message attachment. onServerReply either shows an error dialog or
 * calls loadQuotes, which adjusts the request and reads the quotes into QuoteCache. loadQuotes
 * then recalculates indicators and reloads the framework's QuotesDispInfo. Either way, the reply
 * path returns the request to its pool and unlocks the window.
 */
package com.gt.ui.charts;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.gt.clientcore.GTManager;
import com.gt.clientcore.GTManager.OnServerReplyListener;
import com.gt.clientcore.GTReqServerTask;
import com.gt.clientcore.GTReqServerTask.RequestTaskConfig;
import com.gt.clientcore.types.BarInfo;
import com.gt.clientcore.types.GTErrorCode;
import com.gt.clientcore.types.GTServerMessage;
import com.gt.clientcore.types.GTServerMessage.GetQuoteMsg;
import com.gt.clientcore.types.QuoteMgr;
import com.gt.clientcore.types.QuoteMgr.QuoteRequest;
import com.gt.clientcore.types.QuotesDispInfo;
import com.gt.trade.Periodicity;
import com.gt.ui.ActionDialog;
import com.gt.ui.MainTabActivity;
import com.gt.ui.dialog.ActionResultDialog;
import com.gt.util.DataSetCacheRequest;
import com.gt.util.DataSetCacheRequest.CacheAlignment;
import com.gt.util.DataSetWindow;
import com.gt.util.DataSetWindowRequest;
import com.gt.util.DebugLog;
import com.gt.util.PoolObjectList;

import java.util.Date;
import java.util.Vector;

public class ChartDataSource extends DataSetWindow implements OnServerReplyListener {
	/**
	 * The counter is static, so every instance draws message sequence numbers from one shared
	 * counter.
	 */
	private static int requestSeq = 20;
	private QuoteCache cache;
	private ChartFramework framework;
	private Date lastQuoteTime = new Date();
	private FragmentActivity	 activity;
	private final FailureDialogDismissListener dismissListener;
	/**
	 * A pooled list of BarInfo objects that quotes are copied into, so bar objects are reused
	 * rather than reallocated.
	 */
	public static class QuoteCache extends PoolObjectList {
		private boolean dirty = false;
		private int offset = 0;
		
		public QuoteCache() {
			super(BarInfo.class, 320, 512, new Vector(320));
		}
		
		public void setDirty(boolean dirty) {
			this.dirty = dirty;
		}
		
		/**
		 * A dirty cache reports one less than its offset unless all is true; offset 5 while dirty
		 * gives 4.
		 */
		public int getOffset(boolean all) {
			return all ? offset : dirty ? offset-1 : offset;
		}
		
		public void setOffset(int offset) {
			this.offset = offset;
		}
		
		public BarInfo putQuote(int idx, BarInfo quote) {
			// Writing past the end first grows the list to idx + 1 entries. Only a non-null slot
			// is overwritten and marks the cache dirty, and that slot is what the method returns.
			if (idx >= size())
				this.fillTo(idx+1);

			BarInfo refQuote = (BarInfo)this.getObject(idx);
			if (refQuote != null) {
				refQuote.copyFrom(quote);
				setDirty(true);
			}
			return refQuote;
		}
	}
	
	public ChartDataSource(FragmentActivity activity, ChartFramework framework) {
		super(20);
		this.activity = activity;
		dismissListener = new FailureDialogDismissListener(this.activity);
		this.framework = framework;
		cache = new QuoteCache();
		cache.clear();
		QuoteMgr.obtainQuoteMgr(framework.getProductCode());
	}
	
	@Override
	public void reset() {
		cache.clear();
	}
	
	/**
	 * Rewrites the window request in place so that it asks only for bars the QuoteMgr can supply,
	 * plus the framework's padding bars. windowStart and windowLength are the current window
	 * before the move.
	 */
	private void adjustRequest(QuoteMgr quoteMgr, DataSetWindowRequest req) {
        int coff = req.getStartIndex();
        int csize = req.getCount();
        int end = coff + csize - 1;
        int woffset = windowStart;
        int wsize = windowLength;
        int wend = woffset + wsize - 1;

		int offsetChange = coff - windowStart;
		int maxValid = quoteMgr.getNumOfQuotes() + 1;
		int padding = framework.getPaddingBars();
		// If the request reaches the whole quote set, its count becomes all quotes plus up to
		// padding. With 99 quotes (maxValid 100) and padding 5, a count of 120 becomes 105 with
		// offset 5, and a count of 102 stays 102 with offset 2.
		if (csize >= maxValid) {
			req.setInUse(true);
			csize = maxValid + padding;
			if (csize > req.getCount()) {
				csize = req.getCount() - maxValid;
			} else {
				csize = padding;
			}
			req.setCount(csize + maxValid);
			req.setOffset(csize);
			// A backward shift is limited to one less than the number of eldest quotes.
			if (offsetChange < 0) {
				maxValid = quoteMgr.getNumOfEldestQuotes();
				offsetChange = Math.abs(offsetChange);
				if (offsetChange > (maxValid-1))
					offsetChange = maxValid - 1;
				req.setStartIndex(windowStart - offsetChange);
			}
			// The start rounds down to a multiple of 16, so 37 becomes 32. A negative start has a
			// non-positive remainder and is left as is.
			csize = req.getStartIndex() % 16;
			if (csize > 0)
				req.setStartIndex(req.getStartIndex() - csize);
		} else {
			if (offsetChange != 0) {
				// A backward request that ends before the window is moved so that its last bar is
				// windowStart. If fewer eldest quotes exist than requested, the start moves
				// forward by the shortfall, so asking for 20 with 12 available adds 8.
				if (offsetChange < 0) {
					if (end < windowStart) {
						req.setStartIndex(windowStart - (csize-1));
						end = windowStart;
					}

					maxValid = quoteMgr.getNumOfEldestQuotes(end - windowStart);
					if (maxValid < csize) {
						req.setInUse(true);
						req.setStartIndex(csize-maxValid+req.getStartIndex());
					}
				} else {
					int maxMoreQ, numLatest;
			        // A forward request that starts past the window's end is pulled back to the
			        // end, and the shift is recomputed from the new start.
			        if (coff > wend) {
						req.setStartIndex(wend);
						offsetChange = req.getStartIndex() - windowStart;
			        }
			        
					BarInfo tmp = quoteMgr.getCache().getBar(0);
					numLatest = framework.getQuotesDispInfo().getBarCount(true);
					maxMoreQ = quoteMgr.getNumOfLatestQuotes();
					// The bars left ahead of the shift are the larger of the shown and stored
					// latest counts minus the shift, floored at 0. With csize 20, padding 5, 10
					// latest bars and shift 4, that leaves 6. Since 6 < 15, the start moves by 6 +
					// 5 - 20 = -9.
					end = Math.max(numLatest, maxMoreQ) - offsetChange;
					if (end < 0)
						end = 0;
					if (end < (csize - padding)) {
						req.setInUse(true);
						req.setStartIndex(req.getStartIndex() + (end+padding-csize));
					}
		            DebugLog.infoFormat("LatestShift","numOfLatest[%d:%d] coff[%d] roff[%d] time[%d]\n",
		            		maxMoreQ, numLatest, windowStart, req.getStartIndex(), 
		            		(tmp == null) ? 0 : tmp.getTime());
					// The leftover gap becomes the request offset, capped at padding: in that
					// example 20 - 6 = 14 is capped to 5.
					if (end < csize) {
						end = csize - end;
						if (end > padding)
							req.setOffset(padding);
						else
							req.setOffset(end);
					}
				}
			}
		}
	}
	
	/**
	 * Returns true when the request should be committed. It returns false when quoteMgr or req is
	 * null, or when the QuoteMgr yields no quotes.
	 */
	private boolean loadQuotes(QuoteMgr quoteMgr, 
				               GetQuoteMsg reqMsg,
				               DataSetWindowRequest req,
				               boolean syncAct) {
		if (quoteMgr == null || req == null)
			return false;

		adjustRequest(quoteMgr, req);
		// A sync-only reply that leaves the window start unchanged needs no reload, so it reports
		// success without touching the display data.
		if (syncAct && req.getStartIndex() == windowStart) {
			return true;
		}
		
		QuoteRequest quoteReq = buildQuoteRequest(quoteMgr, req);
		int count = quoteMgr.getQuotes(quoteReq, this.cache);
		if (count <= 0) {
			quoteReq.returnToPool();
			return false;
		}
		
		// The committed count is the request offset plus the full cache offset, including any
		// dirty entry.
		req.setCount(req.getOffset() + cache.getOffset(true));
		quoteMgr.calcIndicators(reqMsg.nativeKLineType, req.getStartIndex(), 
				                count, req.getNewOffset(), req.getNewWindowSize());
		QuotesDispInfo dispInfo = framework.getQuotesDispInfo();
		// The reset and reload are bracketed by beginUpdate and endUpdate, so the display info is
		// rebuilt as one update. The quote request goes back to the pool only after its selection
		// fields have been read.
		dispInfo.beginUpdate();
		dispInfo.reset();
		dispInfo.setCapture(quoteMgr.getQuotesCapture());
		dispInfo.loadBars(cache.getObjects(), count);
		dispInfo.setSelection(quoteReq.latestOnly, quoteReq.resultIndex);
		dispInfo.endUpdate();
		quoteReq.returnToPool();
		logDebug("DispInfo: coff[%d] foot[%d] begin[%d] validSize[%d] totalSize[%d]\n",
			  	 dispInfo.capture.pivotOffset,  dispInfo.capture.dataOffset,
			  	 dispInfo.capture.startIndex,   dispInfo.capture.count,
			  	 dispInfo.capture.fraction);
		return true;
	}
	
	/**
	 * Converts a window request into a QuoteMgr request and may change the window request's offset
	 * and start index. It runs when the message is built and again in loadQuotes after
	 * adjustRequest, so these changes are reapplied to the adjusted request.
	 */
	private QuoteRequest buildQuoteRequest(QuoteMgr quoteMgr,
									  DataSetWindowRequest req) {
		QuoteRequest quoteReq = quoteMgr.obtainQuoteRequest();
		if (quoteReq == null)
			return null;
		
		// End-aligned requests reserve the padding bars as offset, and any positive offset asks
		// for latest quotes only.
		if (req.getAlignment() == CacheAlignment.ALIGN_TO_END)
			req.setOffset(framework.getPaddingBars());
		if (req.getOffset() > 0)
			quoteReq.latestOnly = true;

		int offsetChange = req.getStartIndex() - windowStart;
		// With an empty cache, the request starts at 0 with sequence 0 and asks for the count
		// minus the offset.
		if (cache.size() <= 0) {
			quoteReq.sequence = 0;
			quoteReq.startIndex = 0;
			quoteReq.quoteCount = req.getCount() - req.getOffset();
		} else {
			int maxEldestQ = quoteMgr.getNumOfEldestQuotes();
			int maxLatestQ = quoteMgr.getNumOfLatestQuotes();
			int latestChange = offsetChange + req.getCount() - req.getOffset();
			int adjLatestChange;
			int adjChange;

			// The forward end is capped at the available latest quotes. The backward shift is
			// capped at the eldest count only when the QuoteMgr reports no earlier quotes, and
			// only that cap moves the window request's start.
			if (latestChange > maxLatestQ)
				adjLatestChange = maxLatestQ;
			else
				adjLatestChange = latestChange;

			if (!quoteMgr.isMorePrevQuotes() && (-offsetChange) > maxEldestQ)
				adjChange = -maxEldestQ;
			else
				adjChange = offsetChange;

			if (adjLatestChange != latestChange ||
				adjChange != offsetChange) {
				if (adjChange != offsetChange)
					req.setStartIndex(windowStart + adjChange);

				DebugLog.infoFormat("ShiftChange",
					               "offs[%d] send[%d] roffs[%d] rsend[%d] eq[%d] lq[%d]\n",
					               offsetChange, latestChange,
					               adjChange, adjLatestChange,
					               maxEldestQ, maxLatestQ);
			}
			// Quotes are counted relative to the time of the cache's first bar. A shift of -10
			// with count 30 and offset 0 gives end 20, count 30 and start 10 - 29 = -19.
			quoteReq.sequence = ((BarInfo) cache.getObject(0)).getTime();
			quoteReq.quoteCount = adjLatestChange - adjChange;
			quoteReq.startIndex = -adjChange - (quoteReq.quoteCount-1);
		}
		return quoteReq;
	}
	
	/**
	 * Wraps the quote request in a server message and attaches the window request, so the reply
	 * can find the window it updates.
	 */
	private GTServerMessage buildQuoteMessage(QuoteMgr quoteMgr,
										 DataSetWindowRequest req) {
		GTServerMessage reqMsg = GTServerMessage.create(490);
		GetQuoteMsg cmd = (GetQuoteMsg)reqMsg.request;
		
		QuoteRequest quoteReq = buildQuoteRequest(quoteMgr, req);
		if (quoteReq != null) {
			cmd.time = quoteReq.sequence;
			cmd.indexOffset = quoteReq.startIndex;
			cmd.num = quoteReq.quoteCount;
			quoteReq.returnToPool();
		} else {
			// If no pooled quote request is available, the message asks for the whole count from
			// time 0. A zero time also makes checkCacheComplete skip its checks.
			cmd.time = 0;
			cmd.indexOffset = 0;
			cmd.num = req.getCount();
		}
		
		Periodicity period = framework.getPeriodicity();
		cmd.seq = requestSeq++;
		cmd.period_type = period.getType();
		cmd.period_num = period.getUnitCount();
		cmd.nativeKLineType = period.getCode();
		cmd.symbol = framework.getProductCode();

		reqMsg.attachment = req;
		lastQuoteTime.setTime(cmd.time);
		return reqMsg;
	}
	
	private void checkCacheComplete(QuoteMgr quoteMgr,
			                        GTServerMessage reqMsg, 
			                        DataSetWindowRequest req) {
		GetQuoteMsg cmd = (GetQuoteMsg)reqMsg.request;
		if (cmd.time == 0)
			return;
		
		int offset = req.getStartIndex() - windowStart;
		int changes = Math.abs(offset);
		int maxValid = quoteMgr.getNumOfQuotes() + 1;
		int maxEldest = quoteMgr.getNumOfEldestQuotes();
		int maxLatest = quoteMgr.getNumOfLatestQuotes() + 1;
		int waitLatest = framework.getQuotesDispInfo().getBarCount(true);
		boolean morePrev = quoteMgr.isMorePrevQuotes();
		// Each branch marks the message sync-only when the quotes already held are enough. For
		// example, a forward shift of 3 with count 20 and 30 latest quotes stays within 23 ≤ 30.
		if (req.getCount() > maxValid && waitLatest == maxValid && !morePrev) {
			// All the requested quotes have been reported, no further request
			// needed.
			reqMsg.setSyncAct(true);
			logDebug("All quotes requested have been cached. No more quotes\n");
		} else if (offset > 0 && waitLatest >= maxLatest) {
			// All the latest quotes which current one already has, have been reported.
			reqMsg.setSyncAct(true);
			logDebug("All latest quotes requested have been cached\n");
		} else if (offset > 0 && (changes+req.getCount()) <= maxLatest) {
			// All requested latest quotes are stored in database already, no more
			// latest quotes it requires for current session.
			reqMsg.setSyncAct(true);
			logDebug("All latest quotes requested are stored in DB\n");
		} else if (offset < 0 && maxEldest <= 1 && !morePrev) {
			// No more previous quotes can be fetched.
			reqMsg.setSyncAct(true);
			logDebug("No more eldest quotes are available\n");
		} else if (offset < 0 && changes <= (maxEldest-1)) {
			// All requested eldest quotes are stored in database already, no more
			// previous quotes it requires for current session.
			reqMsg.setSyncAct(true);
			logDebug("All eldest quotes requested are stored in DB\n");
		}
	}
	
	@Override
	public int requestData(DataSetCacheRequest request) {
		if (request != null) {
			QuoteMgr quoteMgr;
			GTServerMessage reqMsg;
			
			// The start and count are read before the message is built, because building may
			// rewrite them; the log compares them with the new window.
			int starting = request.getStartIndex();
			int count = request.getCount();
			quoteMgr = QuoteMgr.obtainQuoteMgr(framework.getProductCode());
			reqMsg = buildQuoteMessage(quoteMgr, (DataSetWindowRequest)request);
			checkCacheComplete(quoteMgr, reqMsg, (DataSetWindowRequest)request);

			RequestTaskConfig config = new RequestTaskConfig(
					1000,
					20L,
					cache.isEmpty(),
					false, null);
			// These reply statuses are mapped to one shared status in the task config.
			config.addStatusMapping(10004, 10223);
			config.addStatusMapping(10003, 10223);
			config.addStatusMapping(10001, 10223);
			GTReqServerTask task = GTManager.getInstance().sendRequest(activity,this,reqMsg,config);
			if (task != null) {
				DataSetWindowRequest wreq = (DataSetWindowRequest) request;
				logDebug("quote  req: taskId[" + task.getTaskId() + 
						"] offset[" + starting + "] size[" + count + 
						"] woffset[" + wreq.getNewOffset() + 
						"] wsize[" + wreq.getNewWindowSize() + "]");
			}
		}
		// The same value is returned whether or not a request was sent; completion comes later
		// through onServerReply.
		return -1;
	}

	@Override
	public void onServerReply(boolean serverval, GTServerMessage msg) {
		GTReqServerTask task = msg.serverTask;
		DataSetWindowRequest req = (DataSetWindowRequest) msg.attachment;
		String tmpLog = (task == null) ? "quote resp: no request task found" : 
										 String.format("quote resp[%d] taskId[%d]", 
												 	   msg.response.status, task.getTaskId());
		if (req != null) {
			tmpLog += String.format(" success[%d] sync[%d] coffset[%d] csize[%d] woffset[%d] wsize[%d]\n", 
					           (serverval ? 1 : 0),
					           (msg.isSyncAct() ? 1 : 0),
					           req.getStartIndex(), req.getCount(),
					           req.getNewOffset(), req.getNewWindowSize());
		}
		logDebug(tmpLog);
		// On failure, the request is pooled and its window unlocked before the dialog shows. The
		// dialog ignores cancel but closes on an outside touch.
		if ( !serverval) {
			ActionResultDialog dlg;
			
			DataSetWindow target = req.getWindow();
			req.returnToPool();
			target.setWindowLocked(false);

			dlg = ActionResultDialog.newInstance(activity, 
					false, null,
					GTErrorCode.getInstance().getErrorMessage(activity.getResources(),
						10203));
			dlg.cancelable = false;
			dlg.cancelableOutside = true;
			dlg.setButtonListener(dismissListener);
			dlg.show(activity,activity.getSupportFragmentManager());
		} else {
			if (req != null) {
				// Whether or not the load succeeded, the request is pooled, the window unlocked
				// and the framework notified. Only a successful load commits the request.
				boolean set = false;
				DataSetWindow target = req.getWindow();

				GetQuoteMsg param = (GetQuoteMsg)msg.request;
				QuoteMgr quoteMgr = QuoteMgr.obtainQuoteMgr(param.symbol);
				set = loadQuotes(quoteMgr, param, req, msg.isSyncAct());
				if (set)
					req.commit();
				req.returnToPool();
				target.setWindowLocked(false);
				framework.notifyUpdated();
				// Clearing the attachment and task drops the message's references to the
				// now-pooled request and the finished task.
				msg.attachment = null;
			}
			if (task != null)
				msg.serverTask = null;
		}
	}
	
	/**
	 * A button index of 0 switches the main tabs to the first tab.
	 */
	public static class FailureDialogDismissListener extends ActionDialog.DialogBtnClickListener {
		public FragmentActivity activity;
		public FailureDialogDismissListener(FragmentActivity activity) {
			this.activity = activity;
		}
		
		@Override
		public void onButtonClick(View dialog, int btn) {
			if (btn == 0)
				MainTabActivity.selectTab(0);
		}
	}
	
	public static void logDebug(String format, Object... values) {
	}

	@Override
	protected void finalize() throws Throwable {
		cache.clear();
		super.finalize();
	}
}
