package com.gt.mode.credit.ui;

import com.gt.trade_tr.R;
import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.gt.clientcore.GTConfig;
import com.gt.clientcore.GTConnectionChangeListener;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.GTManager;
import com.gt.clientcore.GTManager.OnServerReplyListener;
import com.gt.clientcore.GTReqServerTask;
import com.gt.clientcore.GTReqServerTask.RequestTaskConfig;
import com.gt.clientcore.GTServerPushSubscriber;
import com.gt.clientcore.GTServerPushSubscriber.ServerPushController;
import com.gt.clientcore.types.GTErrorCode;
import com.gt.clientcore.types.GTServerMessage;
import com.gt.clientcore.types.GTServerMessage.ModifyOrderMsg;
import com.gt.clientcore.types.GTServerMessage.PlaceOrderMsg;
import com.gt.clientcore.types.Order;
import com.gt.clientcore.types.Position;
import com.gt.clientcore.types.Product;
import com.gt.mode.credit.CreditPlaceOrderLogic;
import com.gt.trade.OrderIntentHandler;
import com.gt.trade.OrderPriceRangeConverter;
import com.gt.trade.PlaceOrderLogic;
import com.gt.trade.ProductMgr;
import com.gt.trade.ProductPrecision;
import com.gt.trade.UserMgr;
import com.gt.ui.FragmentStateControlActivity;
import com.gt.ui.customUI.AdjustableNumericEdit;
import com.gt.ui.customUI.EditTextCustomMenu.EditTextContextMenuInfo;
import com.gt.ui.customUI.NumberInput;
import com.gt.ui.customUI.NumberInput.OnTextChangedListener;
import com.gt.ui.customUI.PriceIndicator;
import com.gt.ui.dialog.PopupPendingOrderExistDialog;
import com.gt.ui.dialog.TradeResultDialog;
import com.gt.ui.trade.OrderDialogTitle;
import com.gt.ui.trade.PendingOrderExistAction;
import com.gt.util.DebugLog;
import com.gt.util.DoubleConverter;
import com.gt.util.StringFormatter;
import com.gt.util.StringParser;

/**
 * The OnServerPushMsgListener callbacks near the end of the class (onPriceUpdate through
 * onBulletinUpdate) are fed by pushSubscriber, which is built with this activity as its listener.
 */
public class OrderSettingActivity extends FragmentStateControlActivity implements GTManager.OnServerPushMsgListener {
	/**
	 * Tag values 200 to 204 are matched as literals in clickListener, so change both together.
	 */
	static final Integer TAG_BUY = 200;
	static final Integer TAG_SELL = 201;
	static final Integer TAG_CONFIRM = 202;
	/**
	 * TAG_MODIFY is set only by setupModifyMode and TAG_CANCEL only by setupCancelMode, so tags
	 * 203 and 204 reach clickListener only in those two modes.
	 */
	private static final Integer TAG_MODIFY = 203;
	private static final Integer TAG_CANCEL = 204;

	/**
	 * Stays null until the end of onCreate; updatePrices checks for null, so a price read before
	 * then only stores the values and posts no redraw.
	 */
	Handler handler;

	/**
	 * The rows are hidden by hideUnusedRows according to order type and by the modify and cancel
	 * setups according to the existing order. Apart from that, only rowSix and rowSeven (through
	 * the close-type spinner) and rowEight (in setupInitialState) are made visible again.
	 */
	private View rowTwo;
	private View rowThree;
	private View rowFour;
	View rowFive;
	View rowSix;
	View rowSeven;
	View rowEight;
	private View rowNine;
	private View rowTen;
	private View rowOne;

	/**
	 * Inflated at most once, by ensureSubInfoPanel, and only for a market order that is not a
	 * close.
	 */
	private ViewStub subInfoStub;
	/**
	 * Created near the end of onCreate. checkPlaceOrder hands it a freshly read product before
	 * every validation.
	 */
	private PlaceOrderLogic placeOrderLogic;
	/**
	 * Holds the results of its last calculate call. Every reader calls calculate with the current
	 * prices first, so its fields follow the latest push.
	 */
	private OrderPriceRangeConverter rangeConverter;

	/**
	 * Set at the start of each submit method and cleared by replyListener, by a failed check or by
	 * an exception. While it is true, clickListener ignores both buttons.
	 */
	private boolean submitting = false;
	/**
	 * Set in onCreate only for close orders, true when tradeDirection is 1. currentDirection then
	 * inverts the direction, and the close-type spinner listener does nothing while it is true.
	 */
	private boolean closeSell = false;

	String logTag = "OrderSettingActivity";

	/**
	 * Change directions for the bid and ask indicators. They are read from ProductMgr together
	 * with the prices in updatePrices.
	 */
	private int askDirection = 0;
	private int bidDirection = 0;

	/**
	 * Cached prices for the product. They are zero until the first updatePrices call in onCreate,
	 * and every later push overwrites them.
	 */
	private double lastPrice = 0;
	private double askPrice = 0;
	private double bidPrice = 0;

	/**
	 * Filled in onCreate before refreshProductInfo runs, so the pip value text never shows it
	 * empty.
	 */
	private String currencyLabel = "";

	/**
	 * Re-read from ProductMgr on product updates, on each refresh and before each validation. The
	 * screen finishes whenever that read returns null.
	 */
	Product product = null;
	boolean dataReady = false;

	/**
	 * Created only for market orders that are not closes; updateIndicators skips it while it is
	 * null.
	 */
	private SubInfoPanel subInfoPanel = null;
	private TextView headerText = null;
	private PriceIndicator askIndicator = null;
	private PriceIndicator bidIndicator = null;
	private PriceIndicator lastIndicator = null;

	/**
	 * Bound in bindViews and written by updateRangeLabels each time the prices or one of the
	 * price, lot or range edits change.
	 */
	private TextView rangeText = null;
	private TextView lowerEntryText = null;
	private TextView upperEntryText = null;
	private TextView lowerTargetText = null;
	private TextView upperTargetText = null;

	TextView hintText = null;
	TextView extraText = null;
	private TextView lotRangeText = null;
	private TextView pipValueText = null;

	/**
	 * Bounds, decimals and default text come from refreshProductInfo and refreshPriceFields. The
	 * modify and cancel setups then overwrite the text with the existing order's values.
	 */
	AdjustableNumericEdit lotEdit = null;
	private AdjustableNumericEdit limitEdit = null;
	private AdjustableNumericEdit triggerEdit = null;
	private AdjustableNumericEdit closeLimitEdit = null;
	private AdjustableNumericEdit closeTriggerEdit = null;
	AdjustableNumericEdit wagerEdit = null;
	private CheckBox portfolioCheck = null;
	NumberInput tspipsInput = null;
	private AdjustableNumericEdit rangeEdit = null;

	/**
	 * For new orders the user chooses the validity here. The modify and cancel setups hide the
	 * group and show the existing order's validity in validTypeText instead.
	 */
	private RadioGroup validTypeGroup = null;
	RadioButton radioValidA = null;
	private RadioButton radioValidB = null;
	private TextView validTypeText = null;

	/**
	 * Each spinner holds ComboboxItem entries with values 1 to 3 (the open spinner only 1 and 2).
	 * Code reads getValue from the selection at click time.
	 */
	Spinner openTypeSpinner = null;
	private Spinner closeTypeSpinner = null;
	private Button primaryButton = null;
	Button secondaryButton = null;

	/**
	 * Set true in onResume and false in onPause.
	 */
	boolean resumed = false;
	/**
	 * Started in onResume and stopped in onPause, so it runs only while the screen is in the
	 * foreground.
	 */
	private GTConnectionChangeListener connectionListener = new GTConnectionChangeListener(this);

	private final OnServerReplyListener replyListener = new OnServerReplyListener() {
		@Override
		public void onServerReply(boolean success, GTServerMessage msg) {
			// This listener clears the flag the submit methods set, so it runs first on every
			// reply, whether the request succeeded or failed.
			submitting = false;
			
			//Stop progress
			stopProgressDialog();
			
			//Check result
			if(success){
				
				// On success the server's report text is shown. Only statuses 201 and 202 fall
				// back to a local message when the report is empty.
				String message = msg.response.report;
				// 201 and 202 get a dialog with a cancel button; any other success status gets the
				// plain dialog. Both stay open until the user answers, and then
				// secondReplyListener closes the screen.
				if(msg.response.status == 201 || msg.response.status == 202){					
					if(message == null || message.isEmpty()){
						message = GTErrorCode.getInstance().getErrorMessage(getResources(), msg.response.status);
					}
					TradeResultDialog dialog = CreditTradeResultDialog.newInstance(OrderSettingActivity.this, true, message);
					dialog.showCancelButton = true;
					dialog.setAutoClose(false);
					// When the dialog replies, secondReplyListener finishes the activity, so a
					// result, good or bad, ends the form.
					dialog.setReplyListener(secondReplyListener);
					dialog.show(OrderSettingActivity.this, getDialogFragmentManager());
				}
				else{
					TradeResultDialog dialog = CreditTradeResultDialog.newInstance(OrderSettingActivity.this, true, message);
					dialog.setReplyListener(secondReplyListener);
					dialog.setAutoClose(false);
					dialog.show(OrderSettingActivity.this, getDialogFragmentManager());
				}
			}else{
				//Check Error
				if(msg.response != null){
	        		String message = msg.response.report;
	    			// Codes the server itself defines keep the server's report text; any other
	    			// code is replaced by the local message for that status. 10237 is also the
	    			// status that each submit's request config maps 10001 onto.
	    			if(GTServerMessage.isGtDefinedErrorCode(msg.response.status)){
	    				// For 10237 the screen is finished at once, and the dialog below is still
	    				// shown over it.
	    				if(msg.response.status == 10237){
	    					OrderSettingActivity.this.finish();
	    				}
	    			}else{
	    				message = GTErrorCode.getInstance().getErrorMessage(getResources(), msg.response.status);
	    			}
					TradeResultDialog dialog = CreditTradeResultDialog.newInstance(OrderSettingActivity.this, true, message);
					dialog.setReplyListener(secondReplyListener);
					dialog.show(OrderSettingActivity.this, getDialogFragmentManager());
	        	}
			}

		}
	};

	/**
	 * Closes the form whatever the outcome; it is attached to every result dialog that
	 * replyListener opens.
	 */
	final OnServerReplyListener secondReplyListener = new OnServerReplyListener() {
		@Override
		public void onServerReply(boolean success, GTServerMessage msg) {
			OrderSettingActivity.this.finish();
		}
	};

	private final OnTextChangedListener textChangedListener = new OnTextChangedListener() {
		@Override
		public void onTextChanged(EditText v, Editable s) {
			// Only the price, lot and range edits refresh the labels. wagerEdit and tspipsInput
			// are registered with this listener in bindViews but are filtered out here. The
			// listener is told of the input inside each edit.
			ViewParent edit = v.getParent();
			// v is the inner EditText, so its parent is compared with the compound edits. For
			// example, typing in the lot field makes the parent lotEdit, and the range labels are
			// recomputed.
			if(edit == closeLimitEdit
					|| edit == limitEdit
					|| edit == lotEdit
					|| edit == rangeEdit
					|| edit == triggerEdit
					|| edit == closeTriggerEdit
					) {
				updateRangeLabels();
			}
		}
	};

	/**
	 * Built during field initialization, after replyListener, so it gets a non-null listener.
	 * onCreate gives it the target order id for close orders, and the pending-order dialog in the
	 * submit methods uses it.
	 */
	private final PendingOrderExistAction pendingOrderAction = new PendingOrderExistAction(this, replyListener);

	/**
	 * Holds every mode flag and value parsed from the Intent in onCreate. Nearly all methods
	 * branch on its fields, so onCreate must call restoreFromIntent before anything else reads
	 * them.
	 */
	final OrderIntentHandler intentHandler = new OrderIntentHandler(this);
	/**
	 * Both spinners are registered, but only the close-type spinner changes anything. The open
	 * spinner's choice is read when Buy or Sell is pressed.
	 */
	final AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if(!closeSell){
				if(parent == closeTypeSpinner){
					// Value 1 shows only rowSix, 2 only rowSeven and 3 both. The same values are
					// used as close order types in submitComboOrder.
					int trigger = ((ComboboxItem)closeTypeSpinner.getSelectedItem()).getValue();
					switch(trigger){
						case 1://Limit
							rowSeven.setVisibility(View.GONE);
							rowSix.setVisibility(View.VISIBLE);
							break;
						case 2://Stop
							rowSix.setVisibility(View.GONE);
							rowSeven.setVisibility(View.VISIBLE);
							break;
						case 3://Stop Limit
							rowSix.setVisibility(View.VISIBLE);
							rowSeven.setVisibility(View.VISIBLE);
							break;
					}
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	/** Refreshes the price indicators when a price update arrives. */
	public final Handler.Callback handlerCallback = new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			// Clicks are ignored until dataReady is set, at the end of the initial fill in onCreate
			// or by the first price message. The flag 0 or 1 sent by updatePrices is not told
			// apart here. The handler is built in onCreate, so this runs on that thread.
			dataReady = true;
			updateIndicators();
			return true;
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Only the two buttons are wired to this listener in bindViews; the check also keeps
			// stray views out.
			if(v == primaryButton || v == secondaryButton){
				if(!submitting && dataReady){
					// The tag comes from setupInitialState or from the modify and cancel setups,
					// and selects the case below. For example, a new buy order's secondary button
					// carries 200.
					int direction = (Integer)v.getTag();
					ComboboxItem selectedItem;
					// Good till cancelled is sent as 4 and good for the day as 2.
					int expire = radioValidA.isChecked() ? 4 : 2;

					switch(direction){
						// Buy sends direction 0. Market orders always submit; pending orders go
						// through the advance check below.
						case 200://Buy
							switch(intentHandler.orderType)
							{
								case 0: //Market
									submitOrder(0, expire);
									break;
								default:
									// For an advance order the open spinner decides. If the user
									// picked a type other than the one this screen was opened for,
									// the screen returns RESULT_OK and closes instead of
									// submitting. Other pending orders are sent as they are.
									selectedItem = (ComboboxItem)openTypeSpinner.getSelectedItem();
									if(!intentHandler.advanceOrder || selectedItem.getValue() == intentHandler.orderType){
										submitOrder(0, expire);
									}
									else{
										setResult(RESULT_OK);
										finish();
									}
									break;
							}
							break;
						// Mirrors the buy case with direction 1.
						case 201://Sell
							switch(intentHandler.orderType)
							{
								case 0: //Market
									submitOrder(1, expire);
									break;
								default:
									selectedItem = (ComboboxItem)openTypeSpinner.getSelectedItem();
									if(!intentHandler.advanceOrder || selectedItem.getValue() == intentHandler.orderType){
										submitOrder(1, expire);
									}
									else{
										setResult(RESULT_OK);
										finish();
									}
									break;
							}
							break;
						// Confirm routes by mode: a cancel view cancels the order, modifying an
						// advance order sends both legs, a new advance order sends a combo, and
						// everything else sends a single order in the screen's direction (for a
						// close, against the position).
						case 202://Confirm
							if(intentHandler.cancelRequested){
								submitCancel();
							}else if(intentHandler.modifyOrder){
								if(intentHandler.advanceOrder){
									submitModifyBoth();
								}else{
									submitModify();
								}
							}else{
								if(intentHandler.advanceOrder){
									submitComboOrder(intentHandler.tradeDirection, expire);
								}
								else{
									submitOrder(currentDirection(), expire);
								}
							}
							break;
						// Reached only through the modify button set by setupModifyMode; the
						// advance flag picks one-leg or two-leg modification as in Confirm.
						case 203:
							if(intentHandler.advanceOrder){
								submitModifyBoth();
							}else{
								submitModify();
							}
							break;
						// Reached only through the cancel button set by setupCancelMode.
						case 204:
							submitCancel();
							break;
					}
				}
			}
		}
	};

	/**
	 * Checking the portfolio box locks the wager edit and unchecking unlocks it. The listener also
	 * runs when code calls setChecked, as setupInitialState does.
	 */
	private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener(){
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(buttonView == portfolioCheck){
				wagerEdit.setLocked(isChecked);
			}
		}
	};

	/**
	 * Added only to the four price edits in bindViews. Each keystroke there redraws the indicators
	 * and the sub panel.
	 */
	private TextWatcher textWatcher = new TextWatcher(){
		@Override
		public void afterTextChanged(Editable s) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			updateIndicators();
		}
	};

	/**
	 * Returns 0 for buy and 1 for sell. A close order inverts the direction of the position it
	 * closes: closing with tradeDirection 1 sets closeSell and gives 0. The advance check comes
	 * first, so an advance order uses tradeDirection uninverted even if closeOrder is also set.
	 */
	private int currentDirection() {
		int direction;

		if (intentHandler.advanceOrder) {
			direction = intentHandler.tradeDirection;
		} else if (intentHandler.closeOrder) {
			direction = closeSell ? 0 : 1;
		} else {
			direction = intentHandler.tradeDirection;
		}

		return direction;
	}

	/**
	 * Looks up a title resource from the mode flags, passing 255 as the type for advance orders,
	 * then appends " - " and the buy or sell label from currentDirection. With no resource (id 0)
	 * only the suffix remains; a direction other than 0 or 1 adds no suffix.
	 */
	private String buildTitle() {
		String ret = "";
		int type = intentHandler.advanceOrder ? 255 : intentHandler.orderType;
		int resid = OrderDialogTitle.lookupTitle(intentHandler.advanceOrder, intentHandler.cancelRequested, intentHandler.modifyOrder, intentHandler.closeOrder, type);
		if(resid != 0) {
			ret = getString(resid);
		}

		switch (currentDirection()) {
			case 0: {
				ret += " - " + getString(R.string.head_buy);
				break;
			}
			case 1: {
				ret += " - " + getString(R.string.head_sell);
				break;
			}
		}

		return ret;
	}

	/**
	 * Needs bindViews to have run and product to be set. It fixes button tags and labels, the
	 * tspips row and the portfolio and wager state according to the mode.
	 */
	private void setupInitialState() {
		askIndicator.setTextAppearance(getBaseContext(), R.style.indicatorPrice);
		bidIndicator.setTextAppearance(getBaseContext(), R.style.indicatorPrice);
		lastIndicator.setTextAppearance(getBaseContext(), R.style.indicatorPrice);

		bidIndicator.setPrefix(getString(R.string.head_sell) + " ");
		askIndicator.setPrefix(getString(R.string.head_buy) + " ");

		lastIndicator.setBackgroundChangeable(false);
		portfolioCheck.setChecked(false);

		// For a close order the secondary button opens the opposite side. Closing a buy position
		// (direction 0) gives it TAG_SELL, and closing a sell gives it TAG_BUY.
		if(intentHandler.closeOrder){
			//Change button text
			switch(intentHandler.tradeDirection){
				case 0:
					primaryButton.setText(getString(R.string.btn_confirm));
					secondaryButton.setText(getString(R.string.btn_place_order));
					primaryButton.setTag(TAG_CONFIRM);
					secondaryButton.setTag(TAG_SELL);
					break;
				case 1:
					primaryButton.setText(getString(R.string.btn_confirm));
					secondaryButton.setText(getString(R.string.btn_place_order));
					primaryButton.setTag(TAG_CONFIRM);
					secondaryButton.setTag(TAG_BUY);
					break;
				default:
					DebugLog.info(logTag, "No trade direction for Close order");
					// finish only schedules the close, so the setup below still runs for this
					// screen.
					finish();
			}
		}else{
			//Change button text
			switch(intentHandler.tradeDirection){
				case 0:
					primaryButton.setText(getString(R.string.btn_confirm));
					secondaryButton.setText(getString(R.string.btn_place_order));
					primaryButton.setTag(TAG_CONFIRM);
					secondaryButton.setTag(TAG_BUY);
					break;
				case 1:
					primaryButton.setText(getString(R.string.btn_confirm));
					secondaryButton.setText(getString(R.string.btn_place_order));
					primaryButton.setTag(TAG_CONFIRM);
					secondaryButton.setTag(TAG_SELL);
					break;
				// With no direction from the Intent, the two buttons become plain Buy and Sell and
				// keep their layout labels.
				default:
					primaryButton.setTag(TAG_BUY);
					secondaryButton.setTag(TAG_SELL);
					break;
			}
		}

		rangeEdit.setLongClickable(false);
		lotEdit.setLongClickable(false);

		// When needsConfirm is set, the tspips input starts at 0 with the product's suggestion
		// list, and rowEight is shown. The submit methods send the value only when it is above 0.
		if(intentHandler.needsConfirm){
			tspipsInput.setMin(0);
			tspipsInput.setText("0");
			tspipsInput.setAutoCompleteList(product.getTsPipsList());
			rowEight.setVisibility(View.VISIBLE);
		}

		//Check Portfolio
		if(!intentHandler.closeOrder && !intentHandler.modifyOrder && !intentHandler.cancelRequested){
			portfolioCheck.setEnabled(true);
			portfolioCheck.setVisibility(View.VISIBLE);
		}
		// An active portfolio or existing orders for the product check the box. Through
		// checkedChangeListener this locks the wager edit even for close, modify or cancel orders.
		// With neither, the box is hidden.
		if(UserMgr.getInstance().isPortfolioActive(product.getProductCode())
				|| UserMgr.getInstance().getNumOfProductOrders(product.getProductCode()) > 0){
			portfolioCheck.setChecked(true);
		}else{
			portfolioCheck.setVisibility(View.GONE);
		}
		// Only new orders keep the wager editable. Close, modify and cancel disable it, and
		// refreshPriceFields relies on that to choose the amount format.
		if(!intentHandler.closeOrder && !intentHandler.modifyOrder && !intentHandler.cancelRequested){
			if(portfolioCheck.isChecked()){
				wagerEdit.setLocked(true);
			}
		}else{
			wagerEdit.setEnabled(false);
			hintText.setVisibility(View.GONE);
		}

	}

	/**
	 * With initialPrice true, the lot, range, price and wager fields are refilled with defaults.
	 * refreshRunnable passes true as well, so a position or order push overwrites what the user
	 * typed.
	 */
	final void refreshProductInfo(boolean initialPrice){
		product = ProductMgr.getInstance().getProduct(intentHandler.symbol);
		if(product == null){
			DebugLog.info("Error", "Product not ready:" + intentHandler.symbol);
			// Without a product nothing else is configured; the screen closes.
			finish();
		}else{
			int digits = product.getDigits();
			intentHandler.precision = ProductMgr.getPrecision(intentHandler.symbol);

			//Bid and Ask price
			bidIndicator.setDigits(digits);
			askIndicator.setDigits(digits);
			lastIndicator.setDigits(digits);

			// Only calculation type 5 shows the pip value, as "<value>$/<currencyLabel>"; every
			// other type hides the label.
			switch(product.getCalculation()){
				case 5:
					double pipsvalue = product.getNativePipsValue();
					String pipstr = String.format("%s$/%s", product.valuePerPips(pipsvalue), currencyLabel);
					pipValueText.setText(pipstr);
					pipValueText.setVisibility(View.VISIBLE);
					break;
				default:
					pipValueText.setVisibility(View.GONE);
					break;
			}

			lotEdit.setDecimalDigits(2);
			limitEdit.setDecimalDigits(digits);
			triggerEdit.setDecimalDigits(digits);
			closeLimitEdit.setDecimalDigits(digits);
			closeTriggerEdit.setDecimalDigits(digits);
			wagerEdit.setDecimalDigits(2);
			tspipsInput.setDecimalDigits(2);
			rangeEdit.setDecimalDigits(2);

			// The tick is rounded to the product's digits and becomes the step of all four price
			// edits. refreshPriceFields sets the same step again.
			double tick = DoubleConverter.roundPrice(digits, product.getNativeTickSize());
			limitEdit.setMinSteps(tick);
			triggerEdit.setMinSteps(tick);
			closeLimitEdit.setMinSteps(tick);
			closeTriggerEdit.setMinSteps(tick);

			// The range edit is bounded by the product's range for 0 and for its maximum native
			// range. The decimals come from the pips-to-digits difference: a difference of 2 gives
			// 0 decimals, and a difference of -1 gives 1 decimal.
			double rangeMin = product.toPriceRange(0);
			double rangeMax = product.toPriceRange(product.getNativeMaxMarketPriceRange());
			int digitsDiff = product.getPipsDigitsToDigits();
			String rangetext = String.format("(%s - %s)", product.convertMarketPriceRange(rangeMin), product.convertMarketPriceRange(rangeMax));
			rangeText.setText(rangetext);
			rangeEdit.setDecimalDigits(digitsDiff > 0 ? 0 : -digitsDiff);
			rangeEdit.setMin(rangeMin);
			rangeEdit.setMax(rangeMax);
			rangeEdit.setMinSteps(product.getMinMarketPriceStep());
			if(initialPrice){
				double rangevalue = product.toPriceRange(product.getNativeDefMarketPriceRange());
				// The default range is clamped into the bounds. For example, with bounds 0 to 50 a
				// default of 80 is shown as 50.
				if(rangevalue < rangeMin){
					rangevalue = rangeMin;
				}
				else if(rangevalue > rangeMax){
					rangevalue = rangeMax;
				}
				rangeEdit.setText(product.convertMarketPriceRange(rangevalue));
			}

			// New orders set only a minimum lot and step here; no maximum is applied.
			if(!intentHandler.closeOrder){
				lotEdit.setMin(product.getNativeMinLot());
				lotEdit.setMinSteps(product.getNativeUnitLot());

				if(initialPrice){
					lotEdit.setText(StringFormatter.formatDecimal(intentHandler.lot));
				}

				// Shows the product's lot bounds with two decimals, for example "(0.10-50.00)" for
				// a minimum of 0.1 and a maximum of 50.
				lotRangeText.setText(String.format("(%.2f-%.2f)", product.getNativeMinLot(), product.getNativeMaxLot()));

				// Modify and cancel show the default credit as a formatted amount, since their
				// wager edit is disabled.
				if(intentHandler.modifyOrder || intentHandler.cancelRequested){
					rangeConverter.calculate(product, askPrice, bidPrice, currentDirection(), intentHandler.orderType);
					wagerEdit.setText(StringFormatter.formatAmount(rangeConverter.defaultCredit));
				}
			}else{
				// A close order is capped at the open position's lot, or at the Intent's lot when
				// there is no position. The minimum is lowered to that cap if the cap is smaller:
				// with a product minimum of 0.1 and a position of 0.05, both bounds become 0.05.
				Position targetPosition = UserMgr.getInstance().getProductPosition(intentHandler.symbol);
				double lot = targetPosition != null ? targetPosition.getNativeLot() : intentHandler.lot;
				double min = product.getNativeMinLot();
				min = min > lot ? lot : min;
				lotEdit.setMax(lot);
				lotEdit.setMin(min);
				lotEdit.setMinSteps(product.getNativeUnitLot());
				if(initialPrice){
					lotEdit.setText(StringFormatter.formatDecimal(intentHandler.lot));
				}
				lotRangeText.setText(String.format("(%.2f-%.2f)", min, lot));
				rangeConverter.calculate(product, askPrice, bidPrice, currentDirection(), intentHandler.orderType);
				wagerEdit.setText(StringFormatter.formatAmount(rangeConverter.defaultCredit));
			}

			// Recomputes the converter with the current prices and applies the price and credit
			// bounds. With initialPrice true it also writes the default prices.
			refreshPriceFields(initialPrice);
		}
	}

	private void hideUnusedRows() {
		// One-leg orders never use rows two, three, six and seven. Advance orders keep them, and
		// the close-type spinner then toggles six and seven.
		if(!intentHandler.advanceOrder){
			rowTwo.setVisibility(View.GONE);
			rowThree.setVisibility(View.GONE);
			rowSix.setVisibility(View.GONE);
			rowSeven.setVisibility(View.GONE);
		}

		switch(intentHandler.orderType){
			// Market orders hide rows four, five and ten; only a market order that is not a close
			// gets the sub panel.
			case 0: //Market
				rowFour.setVisibility(View.GONE);
				rowFive.setVisibility(View.GONE);
				rowTen.setVisibility(View.GONE);
				if(!intentHandler.closeOrder){
					ensureSubInfoPanel();
				}
				break;
			// Limit keeps rowFour, and stop below keeps rowFive, matching the rows the modify and
			// cancel setups keep for the same order types. An unknown type hides nothing.
			case 1: //Limit
				rowOne.setVisibility(View.GONE);
				rowFive.setVisibility(View.GONE);
				rowNine.setVisibility(View.GONE);

				break;
			case 2: //Stop
				rowOne.setVisibility(View.GONE);
				rowFour.setVisibility(View.GONE);
				rowNine.setVisibility(View.GONE);
				break;
			case 3: //Stop-Limit
				rowOne.setVisibility(View.GONE);
				rowNine.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}

	private void ensureSubInfoPanel() {
		// A ViewStub can be inflated only once, so the null check on subInfoPanel keeps a second
		// call from inflating again. A missing stub leaves the panel null.
		if (subInfoPanel == null && subInfoStub != null) {
			subInfoStub.setLayoutResource(GTLayoutMgr
					.getLayoutId(R.layout.module_order_screen_lower));
			View subInfoView = subInfoStub.inflate();

			subInfoPanel = new SubInfoPanel(getResources(), subInfoView);
		}
	}

	/**
	 * Copies the latest prices and change directions from ProductMgr's cache. The Handler message
	 * is posted only when showChange is true and the Handler exists: flag 0 comes from price
	 * pushes and 1 from product, user and order pushes.
	 */
	private void updatePrices(String productCode, boolean showChange, int flag){
		askDirection = ProductMgr.getPriceAskChangeDirection(productCode);
		bidDirection = ProductMgr.getPriceBidChangeDirection(productCode);
		lastPrice = ProductMgr.getPriceNewPrice(productCode);
		bidPrice = ProductMgr.getPriceBidPrice(productCode);
		askPrice = ProductMgr.getPriceAskPrice(productCode);
		if(showChange && handler != null){
			handler.sendEmptyMessage(flag);
		}
	}

	final void updateIndicators() {
		double last, target;

		// The large indicator shows the price the order would trade at: the ask for a buy (0) and
		// the bid for a sell (1). lastPrice is used only if currentDirection returns some other
		// value.
		int direction = currentDirection();

		switch (direction) {
			case 0: {
				target = askPrice;
				break;
			}
			case 1: {
				target = bidPrice;
				break;
			}
			default:
				target = lastPrice;
				break;
		}

		last = target;
		lastIndicator.updatePrice(intentHandler.precision, last, 0);

		//Bid and Ask price
		bidIndicator.updatePrice(intentHandler.precision, bidPrice, bidDirection);
		askIndicator.updatePrice(intentHandler.precision, askPrice, askDirection);

		if(subInfoPanel != null) {
			String lotVal = lotEdit.getText().toString();
			double lot = StringParser.toDouble(lotVal);
			String wagerVal = wagerEdit.getText().toString();
			double margin = StringParser.toDouble(wagerVal);
			// The panel is given tradeDirection, not currentDirection. It exists only for
			// non-close orders, where the two are equal.
			subInfoPanel.update(intentHandler.symbol, intentHandler.precision, intentHandler.tradeDirection, lot, target, margin);
		}
	}

	/**
	 * Must run after setContentView, because every lookup searches the inflated layout. It also
	 * wires all listeners, so later setup calls such as setChecked already trigger them.
	 */
	private void bindViews(){
		pipValueText = (TextView)findViewById(R.id.text_pipValue);
		headerText = (TextView)findViewById(R.id.text_orderHeader);
		rowOne = (View)findViewById(R.id.layout_row_one);
		rowTwo = (View)findViewById(R.id.layout_row_two);
		rowThree = (View)findViewById(R.id.layout_row_three);
		rowFour = (View)findViewById(R.id.layout_row_four);
		rowFive = (View)findViewById(R.id.layout_row_five);
		rowSix = (View)findViewById(R.id.layout_row_six);
		rowSeven = (View)findViewById(R.id.layout_row_seven);
		rowEight = (View)findViewById(R.id.layout_row_eight);
		rowNine = (View)findViewById(R.id.layout_row_nine);
		rowTen = (View)findViewById(R.id.layout_row_ten);
		subInfoStub = (ViewStub)findViewById(R.id.stub_sub_infopanel);

		bidIndicator = (PriceIndicator) findViewById(R.id.text_bid_indicator);
		askIndicator = (PriceIndicator) findViewById(R.id.text_ask_indicator);
		lastIndicator = (PriceIndicator) findViewById(R.id.text_last_indicator);

		lowerEntryText = (TextView)findViewById(R.id.text_lower_entry);
		upperEntryText = (TextView)findViewById(R.id.text_upper_entry);
		lowerTargetText = (TextView)findViewById(R.id.text_lower_target);
		upperTargetText = (TextView)findViewById(R.id.text_upper_target);

		hintText = (TextView)findViewById(R.id.text_hint);
		extraText = (TextView)findViewById(R.id.text_extra);
		rangeText = (TextView)findViewById(R.id.text_range);
		lotRangeText = (TextView)findViewById(R.id.text_lot_range);
		lotEdit = (AdjustableNumericEdit)findViewById(R.id.edit_lot);
		limitEdit = (AdjustableNumericEdit)findViewById(R.id.edit_limit_or_stop);
		triggerEdit = (AdjustableNumericEdit)findViewById(R.id.edit_stop);
		closeLimitEdit = (AdjustableNumericEdit)findViewById(R.id.edit_close_limit_or_stop);
		closeTriggerEdit = (AdjustableNumericEdit)findViewById(R.id.edit_close_stop);
		wagerEdit = (AdjustableNumericEdit)findViewById(R.id.edit_wager);
		tspipsInput = (NumberInput)findViewById(R.id.edit_tspips);
		rangeEdit = (AdjustableNumericEdit)findViewById(R.id.edit_range);

		primaryButton = (Button)findViewById(R.id.btn_confirm);
		secondaryButton = (Button)findViewById(R.id.btn_cancel);
		validTypeGroup = (RadioGroup)findViewById(R.id.group_valid_type);
		radioValidA = (RadioButton)findViewById(R.id.rb_order_close_gtc);
		radioValidB = (RadioButton)findViewById(R.id.rb_order_close_gfd);
		validTypeText = (TextView)findViewById(R.id.text_fixed_validity);

		portfolioCheck = (CheckBox)findViewById(R.id.check_portfolio);

		{
			//Create Array Adapter for spinner
			ComboboxItem[] openSpinnerValues = {
					new ComboboxItem(1, getString(R.string.trigger_limit)),
					new ComboboxItem(2, getString(R.string.trigger_stop))
			};
			ComboboxItem[] closeSpinnerValues = {
					new ComboboxItem(1, getString(R.string.trigger_limit)),
					new ComboboxItem(2, getString(R.string.trigger_stop)),
					new ComboboxItem(3, getString(R.string.trigger_stop_limit))
			};

			int layout;
			// API level 10 and lower use the pre-Honeycomb item layout, matching the Black theme
			// chosen in onCreate.
			if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
				layout = GTLayoutMgr.getLayoutId(R.layout.layout_order_combobox_item_pre_honeycomb);
			}else{
				layout = GTLayoutMgr.getLayoutId(R.layout.layout_order_combobox_item);
			}

			ArrayAdapter<ComboboxItem> openSpinnerArrayAdapter = new ArrayAdapter<ComboboxItem>(this, layout, openSpinnerValues);
			openTypeSpinner = (Spinner)findViewById(R.id.spinner_trigger);
			openTypeSpinner.setAdapter(openSpinnerArrayAdapter);
			openTypeSpinner.setOnItemSelectedListener(itemSelectedListener);

			ArrayAdapter<ComboboxItem> closeSpinnerArrayAdapter = new ArrayAdapter<ComboboxItem>(this, layout, closeSpinnerValues);
			closeTypeSpinner = (Spinner)findViewById(R.id.spinner_close_trigger);
			closeTypeSpinner.setAdapter(closeSpinnerArrayAdapter);
			closeTypeSpinner.setOnItemSelectedListener(itemSelectedListener);
		}

		// There are two listener paths. The edits' after-text listener recomputes the range labels
		// for the price, lot and range edits, and the plain TextWatcher on the four price edits
		// redraws the indicators.
		lotEdit.setAfterTextChangedListener(textChangedListener);
		limitEdit.setAfterTextChangedListener(textChangedListener);
		triggerEdit.setAfterTextChangedListener(textChangedListener);
		closeLimitEdit.setAfterTextChangedListener(textChangedListener);
		closeTriggerEdit.setAfterTextChangedListener(textChangedListener);
		wagerEdit.setAfterTextChangedListener(textChangedListener);
		tspipsInput.setAfterTextChangedListener(textChangedListener);
		rangeEdit.setAfterTextChangedListener(textChangedListener);
		limitEdit.addTextChangedListener(textWatcher);
		triggerEdit.addTextChangedListener(textWatcher);
		closeLimitEdit.addTextChangedListener(textWatcher);
		closeTriggerEdit.addTextChangedListener(textWatcher);

		// A long press on a price field offers the price a step off the bid or the ask.
		registerForContextMenu(limitEdit.getNumericInput());
		registerForContextMenu(triggerEdit.getNumericInput());
		registerForContextMenu(closeLimitEdit.getNumericInput());
		registerForContextMenu(closeTriggerEdit.getNumericInput());

		portfolioCheck.setOnCheckedChangeListener(checkedChangeListener);

		primaryButton.setOnClickListener(clickListener);
		secondaryButton.setOnClickListener(clickListener);
	}

	/**
	 * Both demo views are optional in the layout; nothing happens if either is missing. The text
	 * is 9.5 for en_US and 14 for every other language.
	 */
	private void setupDemoBanner() {
		View demoBar = findViewById(R.id.demo_bar);
		TextView demoText = (TextView)findViewById(R.id.demo_text);
		if(demoBar != null && demoText != null){
			if(GTConfig.getInstance().isDemoAccount()){
				float demoTextSize = 14f;
				String language = GTConfig.getInstance().getLanguage();
				if(language.equals("en_US")){
					demoTextSize = 9.5f;
				}
				demoBar.setVisibility(View.VISIBLE);
				demoText.setVisibility(View.VISIBLE);
				demoText.setTextSize(demoTextSize);
			}else{
				demoBar.setVisibility(View.GONE);
				demoText.setVisibility(View.GONE);
			}
		}
	}

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// If the app state is not valid, nothing below runs and the screen shows no content.
		if (isAppStateValid()) {
			GTConfig.getInstance().initialize(getBaseContext());
			// The theme and the no-title request have to come before setContentView, or the window
			// has already been built.
			if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
				setTheme(android.R.style.Theme_Black_NoTitleBar);
			}else{
				setTheme(android.R.style.Theme_Holo);
			}
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			// Every later step reads the mode flags, so the Intent is parsed first.
			intentHandler.restoreFromIntent(getIntent());

			if(intentHandler.closeOrder) {
				if(intentHandler.tradeDirection == 1) {
					closeSell = true;
				}else{
					closeSell = false;
				}
				pendingOrderAction.setOrderId(intentHandler.targetOid);
				DebugLog.info(logTag, "m_TargetOid=" + intentHandler.targetOid);
			}

			product = ProductMgr.getInstance().getProduct(intentHandler.symbol);

			if(product == null){
				DebugLog.info("Error", "Product not ready:" + intentHandler.symbol);
				finish();
			}
			else {
				currencyLabel = getString(R.string.currency_label);
				rangeConverter = new OrderPriceRangeConverter();
				// Loads the prices without a redraw. The Handler does not exist yet, and the views
				// are bound later.
				updatePrices(intentHandler.symbol, false, 0);

				setContentView(GTLayoutMgr.getLayoutId(R.layout.activity_order_screen));

				// This local headerText is separate from the field of the same name that bindViews
				// sets from text_orderHeader.
				TextView headerText = (TextView) findViewById(R.id.text_header);
				TextView headerText2 = (TextView) findViewById(R.id.text_header_2);
				if (headerText != null) {
					headerText.setText(buildTitle());
				}
				if (headerText2 != null) {
					headerText2.setText(intentHandler.productName);
				}

				// The order matters. bindViews provides the views; setupInitialState disables the
				// wager before refreshProductInfo checks isEnabled; and hideUnusedRows creates the
				// sub panel before updateIndicators fills it.
				bindViews();
				setupDemoBanner();
				setupInitialState();
				hideUnusedRows();
				refreshProductInfo(true);
				updateIndicators();

				// The handler is created after the initial fills, so those post no message; the
				// form is ready for clicks from here.
				handler = new Handler(handlerCallback);
				dataReady = true;

				// The modify and cancel setups run after the defaults are written, so the existing
				// order's prices replace the computed defaults.
				if (intentHandler.modifyOrder) {
					setupModifyMode(intentHandler.existingOrder, intentHandler.relatedOrder);
				} else if (intentHandler.cancelRequested) {
					setupCancelMode(intentHandler.existingOrder, intentHandler.relatedOrder);
				}

				// A close order uses the Intent's volume and any other order its lot. The value
				// goes to setPrice, and the close flag goes to setActive.
				double size = 0d;

				if (intentHandler.closeOrder) {
					size = intentHandler.intentVolume;
				} else {
					size = intentHandler.lot;
				}

				placeOrderLogic = new CreditPlaceOrderLogic();
				placeOrderLogic.setProduct(product);
				placeOrderLogic.setActive(intentHandler.closeOrder);
				placeOrderLogic.setPrice(size);

				// Runs last, once rangeConverter and the views are ready, so the bound labels
				// match the filled form.
				updateRangeLabels();
			}
		}
	}

	/** Setup cancel mode. */
	public void setupCancelMode(Order order, Order orderb){
		if(order == null){
			finish();
		}else{
			lotEdit.setEnabled(false);
			tspipsInput.setEnabled(false);
			rangeEdit.setEnabled(false);
			validTypeGroup.setEnabled(false);

			openTypeSpinner.setEnabled(false);
			closeTypeSpinner.setEnabled(false);
			limitEdit.setEnabled(false);
			triggerEdit.setEnabled(false);
			closeLimitEdit.setEnabled(false);
			closeTriggerEdit.setEnabled(false);

			lowerEntryText.setVisibility(View.GONE);
			upperEntryText.setVisibility(View.GONE);
			lowerTargetText.setVisibility(View.GONE);
			upperTargetText.setVisibility(View.GONE);
			hintText.setVisibility(View.GONE);

			rangeText.setVisibility(View.GONE);
			rangeEdit.setVisibility(View.GONE);
			lotRangeText.setVisibility(View.GONE);

			if (order != null) {
				lotEdit.setTextAndDisable(StringFormatter.formatDecimal(order.getLot()));

				// Limit shows its limit price and hides rowFive; stop shows its trigger and hides
				// rowFour; stop-limit fills both and keeps both rows.
				if(order.getOrderType() == 1){//Limit
					limitEdit.setText(intentHandler.precision.format(order.getLimitPrice()));
					rowFive.setVisibility(View.GONE);
				}
				else if(order.getOrderType() == 2){//Stop
					rowFour.setVisibility(View.GONE);
					triggerEdit.setText(intentHandler.precision.format(order.getPrice()));
				}
				else if(order.getOrderType() == 3){//Stop-Limit
					limitEdit.setText(intentHandler.precision.format(order.getLimitPrice()));
					triggerEdit.setText(intentHandler.precision.format(order.getPrice()));
				}
			}

			// The close leg is filled only for advance orders that have a related order, with the
			// same type rules applied to the close rows six and seven.
			if (orderb == null || !intentHandler.advanceOrder) {
				//Do Nothing
			}else{
				if(orderb.getOrderType() == 1){//Limit
					closeLimitEdit.setText(intentHandler.precision.format(orderb.getLimitPrice()));
					rowSeven.setVisibility(View.GONE);
				}
				else if(orderb.getOrderType() == 2){//Stop
					rowSix.setVisibility(View.GONE);
					closeTriggerEdit.setText(intentHandler.precision.format(orderb.getPrice()));
				}
				else if(orderb.getOrderType() == 3){//Stop-Limit
					closeLimitEdit.setText(intentHandler.precision.format(orderb.getLimitPrice()));
					closeTriggerEdit.setText(intentHandler.precision.format(orderb.getPrice()));
				}
			}

			// Validity 4 is shown as good till cancelled; any other value is shown as good for the
			// day. Either way the radios are hidden and replaced by fixed text.
			if(order != null && order.getValidType() == 4){
				radioValidA.setChecked(true);
				radioValidA.setEnabled(false);
				radioValidA.setVisibility(View.GONE);
				radioValidB.setVisibility(View.GONE);
				validTypeGroup.setVisibility(View.GONE);
				validTypeText.setText(getString(R.string.good_til_cancelled));
				validTypeText.setVisibility(View.VISIBLE);

			}else{
				radioValidB.setChecked(true);
				radioValidB.setEnabled(false);
				radioValidB.setVisibility(View.GONE);
				radioValidA.setVisibility(View.GONE);
				validTypeGroup.setVisibility(View.GONE);
				validTypeText.setText(getString(R.string.good_for_day));
				validTypeText.setVisibility(View.VISIBLE);
			}
			validTypeGroup.setEnabled(false);

			primaryButton.setText(getString(R.string.btn_confirm));
			secondaryButton.setText(getString(R.string.btn_cancel));
			primaryButton.setTag(TAG_CONFIRM);
			secondaryButton.setTag(TAG_CANCEL);
		}
	}

	/** Setup modify mode. */
	public void setupModifyMode(Order order, Order orderb){
		if(order == null){
			finish();
		}else{
			lotEdit.setEnabled(false);
			rangeEdit.setEnabled(false);
			validTypeGroup.setEnabled(false);
			openTypeSpinner.setEnabled(false);
			closeTypeSpinner.setEnabled(false);

			hintText.setVisibility(View.GONE);
			rangeText.setVisibility(View.GONE);
			rangeEdit.setVisibility(View.GONE);
			lotRangeText.setVisibility(View.GONE);

			if (order != null) {
				lotEdit.setTextAndDisable(StringFormatter.formatDecimal(order.getLot()));

				if(order.getOrderType() == 1){//Limit
					limitEdit.setText(intentHandler.precision.format(order.getLimitPrice()));
					rowFive.setVisibility(View.GONE);
				}
				else if(order.getOrderType() == 2){//Stop
					rowFour.setVisibility(View.GONE);
					triggerEdit.setText(intentHandler.precision.format(order.getPrice()));
				}
				else if(order.getOrderType() == 3){//Stop-Limit
					limitEdit.setText(intentHandler.precision.format(order.getLimitPrice()));
					triggerEdit.setText(intentHandler.precision.format(order.getPrice()));
				}
			}

			if (orderb == null || !intentHandler.advanceOrder) {
				//Do Nothing
			}else{
				if(orderb.getOrderType() == 1){//Limit
					closeLimitEdit.setText(intentHandler.precision.format(orderb.getLimitPrice()));
					rowSeven.setVisibility(View.GONE);
				}
				else if(orderb.getOrderType() == 2){//Stop
					rowSix.setVisibility(View.GONE);
					closeTriggerEdit.setText(intentHandler.precision.format(orderb.getPrice()));
				}
				else if(orderb.getOrderType() == 3){//Stop-Limit
					closeLimitEdit.setText(intentHandler.precision.format(orderb.getLimitPrice()));
					closeTriggerEdit.setText(intentHandler.precision.format(orderb.getPrice()));
				}
			}

			if(order != null && order.getValidType() == 4){
				radioValidA.setChecked(true);
				radioValidA.setEnabled(false);
				radioValidB.setVisibility(View.GONE);
				radioValidA.setVisibility(View.GONE);
				validTypeGroup.setVisibility(View.GONE);
				validTypeText.setText(getString(R.string.good_til_cancelled));
				validTypeText.setVisibility(View.VISIBLE);

			}else{
				radioValidB.setChecked(true);
				radioValidB.setEnabled(false);
				radioValidB.setVisibility(View.GONE);
				radioValidA.setVisibility(View.GONE);
				validTypeGroup.setVisibility(View.GONE);
				validTypeText.setText(getString(R.string.good_for_day));
				validTypeText.setVisibility(View.VISIBLE);
			}
			validTypeGroup.setEnabled(false);

			primaryButton.setText(getString(R.string.btn_confirm));
			secondaryButton.setText(getString(R.string.btn_modify));
			primaryButton.setTag(TAG_CONFIRM);
			secondaryButton.setTag(TAG_MODIFY);
		}
	}

	/**
	 * Applies the tick step and a minimum of 0 to all four price edits, and the credit step and
	 * bounds from the converter to the wager. No maximum is set on the price edits.
	 */
	private void refreshPriceFields(boolean initialPrice) {
		rangeConverter.calculate(product, askPrice, bidPrice, currentDirection(), intentHandler.orderType);
		double tick = DoubleConverter.roundPrice(product.getDigits(), product.getNativeTickSize());

		this.limitEdit.setMinSteps(tick);
		this.limitEdit.setMin(0);

		this.triggerEdit.setMinSteps(tick);
		this.triggerEdit.setMin(0);

		this.closeLimitEdit.setMinSteps(tick);
		this.closeLimitEdit.setMin(0);

		this.closeTriggerEdit.setMinSteps(tick);
		this.closeTriggerEdit.setMin(0);

		this.wagerEdit.setMinSteps(rangeConverter.creditStep);
		this.wagerEdit.setMin(rangeConverter.minCredit);
		this.wagerEdit.setMax(rangeConverter.maxCredit);

		// Both close edits get defaultClosePrice. A disabled wager (close, modify or cancel) shows
		// the default credit as an amount; an editable one shows a plain decimal.
		if(initialPrice) {
			ProductPrecision precision = intentHandler.precision;
			this.limitEdit.setText(precision.format(rangeConverter.defaultLimitPrice));
			this.triggerEdit.setText(precision.format(rangeConverter.defaultTriggerPrice));
			this.closeLimitEdit.setText(precision.format(rangeConverter.defaultClosePrice));
			this.closeTriggerEdit.setText(precision.format(rangeConverter.defaultClosePrice));
			if(!this.wagerEdit.isEnabled()){
				this.wagerEdit.setText(StringFormatter.formatAmount(rangeConverter.defaultCredit));
			}
			else{
				this.wagerEdit.setText(StringFormatter.formatDecimal(rangeConverter.defaultCredit));
			}
		}
	}

	/**
	 * Each bound label reads ">= " for a lower bound or "<= " for an upper bound, followed by the
	 * formatted price. For example, a lower limit bound of 1.2345 shows ">= 1.2345".
	 */
	final void updateRangeLabels() {
		rangeConverter.calculate(product, askPrice, bidPrice, currentDirection(), intentHandler.orderType);
		ProductPrecision precision = intentHandler.precision;

		String lowerEntryText = rangeConverter.limitRange.isLowerBound ? ">= " : "<= ";
		lowerEntryText += precision.format(rangeConverter.limitRange.price);
		this.lowerEntryText.setText(lowerEntryText);

		String upperEntryText = rangeConverter.triggerRange.isLowerBound ? ">= " : "<= ";
		upperEntryText += precision.format(rangeConverter.triggerRange.price);
		this.upperEntryText.setText(upperEntryText);

		String lowerTargetText = rangeConverter.closeLimitRange.isLowerBound ? ">= " : "<= ";
		lowerTargetText += precision.format(rangeConverter.closeLimitRange.price);
		this.lowerTargetText.setText(lowerTargetText);

		String upperTargetText = rangeConverter.closeTriggerRange.isLowerBound ? ">= " : "<= ";
		upperTargetText += precision.format(rangeConverter.closeTriggerRange.price);
		this.upperTargetText.setText(upperTargetText);

		// The hint shows the allowed credit range with two decimals, which checkCreditRange also
		// uses in its message.
		hintText.setText(String.format("(%.2f-%.2f)", rangeConverter.minCredit, rangeConverter.maxCredit));

		// Once the default credit exceeds the maximum, the wager is locked and the portfolio box
		// hidden. Nothing here undoes this if the credit later falls back within range.
		if(rangeConverter.defaultCredit > rangeConverter.maxCredit){
			wagerEdit.setLocked(true);
			portfolioCheck.setVisibility(View.GONE);
		}
	}

	private int checkPlaceOrder(PlaceOrderMsg msg) {
		// The product is re-read before validation, so the check uses the latest product settings
		// rather than those from onCreate.
		product = ProductMgr.getInstance().getProduct(product.getProductCode());
		placeOrderLogic.setProduct(product);

		int result = placeOrderLogic.validateOrder(msg, askPrice, bidPrice);

		// Result 0 passes. Codes not listed here, 8 among them, show nothing: callers treat 8 as
		// an existing pending order and any other nonzero code as a failure that is only logged.
		// Codes 1 to 4 and 9 share one message. After any nonzero code the form can be submitted
		// again.
		if(result != 0){
			submitting = false;
		}
		switch(result){
			case 0:
				break;
			case 1:
				showResultDialog(msg, GTErrorCode.getInstance().getErrorMessage(getResources(), 10209));
				break;
			case 2:
				showResultDialog(msg, GTErrorCode.getInstance().getErrorMessage(getResources(), 10209));
				break;
			case 3:
				showResultDialog(msg, GTErrorCode.getInstance().getErrorMessage(getResources(), 10209));
				break;
			// 9: a close price of an advance order is missing or out of range
			case 9:
			case 4:
				showResultDialog(msg, GTErrorCode.getInstance().getErrorMessage(getResources(), 10209));
				break;
			case 5:
				showResultDialog(msg, GTErrorCode.getInstance().getErrorMessage(getResources(), 10207));
				break;
			case 6:
				showResultDialog(msg, GTErrorCode.getInstance().getErrorMessage(getResources(), 10221));
				break;
			case 7:
				showResultDialog(msg, GTErrorCode.getInstance().getErrorMessage(getResources(), 10220));
				break;
			case 10:
				showResultDialog(msg, GTErrorCode.getInstance().getErrorMessage(getResources(), 10210));
				break;
			case 11:
				showResultDialog(msg, GTErrorCode.getInstance().getErrorMessage(getResources(), 10235));
				break;
			case 12:
				String r = String.format("%s - %s", msg.rangeMinStr, msg.rangeMaxStr);
				String m = String.format(GTErrorCode.getInstance().getErrorMessage(getResources(), 10208), r);
				showResultDialog(msg, m);
				break;
			// 13 compares the minimum credit with what the user has free: available credit minus
			// the commission for this order, plus the invested minimum when a portfolio or orders
			// exist. For example, 100 - 2 + 10 = 108. If the minimum is not greater at two
			// decimals, the dialog offers 108.00, and its positive answer (direction 0) writes it
			// into the wager. Otherwise the 10235 message is shown.
			case 13:
				double commission = UserMgr.getInstance().calcCommission(msg.symbol, msg.tradeDirection, msg.volume);
				double credit = UserMgr.getInstance().getNativeAvailCredit();
				credit -= commission;
				boolean portfolio = UserMgr.getInstance().isPortfolioActive(msg.symbol);
				boolean exist = UserMgr.getInstance().getNumOfProductOrders(msg.symbol) > 0;

				if(portfolio || exist){
					double salvage = UserMgr.getInstance().getProductInvestedCreditMin(msg.symbol);
					credit += salvage;
				}

				int scale = 2;

				if(!DoubleConverter.isGreaterAtScale(rangeConverter.minCredit, credit, scale)){
					final double availableCredit = credit;
					TradeResultDialog dialog = CreditTradeResultDialog.newInstance(this, false, String.format(getString(R.string.confirm_credit), StringFormatter.formatDecimal(credit)));
					dialog.setPositiveButton(getString(R.string.btn_addition), true);
					dialog.showCancelButton = true;
					dialog.setAutoClose(true);
					dialog.setOnTradeResultListener(new TradeResultDialog.OnTradeResultListener() {
						@Override
						public void onTradeResult(int direction) {
							if(direction == 0){
								wagerEdit.setText(StringFormatter.formatDecimal(availableCredit));
							}
						}
					});
					dialog.showPlaceOrderResult(msg);
					dialog.show(this, getDialogFragmentManager());
				}
				else{
					showResultDialog(msg, GTErrorCode.getInstance().getErrorMessage(getResources(), 10235));
				}
				break;
			case 14:
				showResultDialog(msg, GTErrorCode.getInstance().getErrorMessage(getResources(), 10235));
				break;
		}

		return result;
	}

	@SuppressLint("DefaultLocale")
	private boolean checkCreditRange(PlaceOrderMsg msg) {
		boolean result = true;

		if(msg.targetoid == null
				|| msg.targetoid.isEmpty()) {
			boolean decrease = msg.tradeDirection != UserMgr.getInstance().getPortfolioDirection(msg.symbol) && msg.volume <= UserMgr.getInstance().getPortfolioLot(msg.symbol);

			if(!placeOrderLogic.checkPrice(msg.wager, msg.tradeDirection, decrease)){
				String range = String.format("(%.2f-%.2f)", rangeConverter.minCredit, rangeConverter.maxCredit);
				String text = String.format(getString(R.string.invalid_credit), range);
				showResultDialog(msg, text);
				submitting = false;
				result = false;
			}

		}

		return result;
	}

	/**
	 * Sends act 314 for the existing order with the prices from the edits. Lot, direction,
	 * validity and position direction come from the existing order, not from the form.
	 */
	final void submitModify() {
		// Set first so repeated clicks are ignored; replyListener clears it, or a submit that
		// stops before sending.
		this.submitting = true;

		GTServerMessage m = GTServerMessage.create(314);
		ModifyOrderMsg order = (ModifyOrderMsg)m.request;

		try {
			Order target = intentHandler.existingOrder;

			order.OrderID = target.getOrderId();

			int orderType = target.getOrderType();

			String limit = limitEdit.getText().toString();
			String stop = triggerEdit.getText().toString();

			// An empty price field is sent as -1, which the validation in checkPlaceOrder then
			// sees; the unused price of the order type is sent as 0.
			if(orderType == 1)//Limit
			{
				if(limit == null || limit.isEmpty()){
					order.limitprice = -1;
				}else{
					order.limitprice = StringParser.toDouble(limit);
				}
				order.triggerprice = 0;
			}
			else if(orderType == 2){//Stop
				order.limitprice = 0;
				if(stop == null || stop.isEmpty()){
					order.triggerprice = -1;
				}else{
					order.triggerprice = StringParser.toDouble(stop);
				}
			}
			else if(orderType == 3){//Stop-Limit
				if(limit == null || limit.isEmpty()){
					order.limitprice = -1;
				}else{
					order.limitprice = StringParser.toDouble(limit);
				}
				if(stop == null || stop.isEmpty()){
					order.triggerprice = -1;
				}else{
					order.triggerprice = StringParser.toDouble(stop);
				}
			}
			DebugLog.info(logTag, "Limit Price = " + order.limitprice);
			order.price = 0;

			if(intentHandler.needsConfirm)
			{
				int tspips;
				String tsText = tspipsInput.getText().toString();
				tspips = (int)StringParser.toDouble(tsText);

				// A tspips of 0 or less leaves the message's field unset.
				if (tspips > 0) {
					order.tspips = tspips;
				}
			}

			order.isCloseOrder = intentHandler.closeOrder;
			order.isModifyOrder = intentHandler.modifyOrder;
			order.volume = target.getLot();
			order.range = 0;
			order.tradeDirection = target.getTradeDirection();
			order.targetoid = "";
			order.symbol = intentHandler.symbol;
			order.expiration = target.getValidType();
			order.isAdvOrder = 0;
			order.orderType = orderType;
			order.positionDir = target.getPositionDirection();
			order.wager = StringParser.toDouble(wagerEdit.getText().toString());

			// Result 8 opens the pending-order dialog with the same message and
			// pendingOrderAction; any other nonzero result was already reported by checkPlaceOrder
			// and is only logged here.
			int result = checkPlaceOrder(order);

			if(result == 8){
				final PopupPendingOrderExistDialog oed = PopupPendingOrderExistDialog.create(this, pendingOrderAction, m);
				oed.show(OrderSettingActivity.this, getDialogFragmentManager());
			}
			else if(result != 0){
				DebugLog.info(logTag, "checkOrderVaild false");
			}
			else
			{
				// Polls up to 300 times behind a dialog that cannot be cancelled. Statuses 10004
				// and 10003 map to 10215 and 10001 to 10237; every submit path uses the same
				// config.
				RequestTaskConfig config = RequestTaskConfig.createDefault();
				config.setPollCount(300);
				config.setDialogMessage(getString(R.string.loading_message));
				config.setCancelable(false);
				config.addStatusMapping(10004, 10215);
				config.addStatusMapping(10003, 10215);
				config.addStatusMapping(10001, 10237);
				GTManager.getInstance().sendRequest(this, replyListener, m, config);
				// Pushes stay paused after sending; in the shown code only onResume resumes the
				// subscriber.
				pushSubscriber.pause();
			}
		} catch (Exception e) {
			DebugLog.info(logTag, "Invalid Parameter for Placing Order");
			this.submitting = false;
		}
	}

	/**
	 * Two-leg version of submitModify with isAdvOrder 1. Prices are parsed without the empty-text
	 * check, and the close leg's prices come from the close edits according to the related order's
	 * type.
	 */
	final void submitModifyBoth() {
		this.submitting = true;

		GTServerMessage m = GTServerMessage.create(314);
		ModifyOrderMsg order = (ModifyOrderMsg)m.request;

		try {
			Order target = intentHandler.existingOrder;
			order.OrderID = target.getOrderId();
			int orderType = target.getOrderType();
			if(orderType == 1)//Limit
			{
				order.limitprice = StringParser.toDouble(limitEdit.getText().toString());
				order.triggerprice = 0;
			}
			else if(orderType == 2){//Stop
				order.limitprice = 0;
				order.triggerprice = StringParser.toDouble(triggerEdit.getText().toString());
			}
			else if(orderType == 3){//Stop-Limit
				order.limitprice = StringParser.toDouble(limitEdit.getText().toString());
				order.triggerprice = StringParser.toDouble(triggerEdit.getText().toString());
			}
			// The close leg's type comes from intentHandler.relatedOrder; if that is null, the call
			// throws into the catch below.
			int orderCloseType = intentHandler.relatedOrder.getOrderType();
			if(orderCloseType == 1)//Limit
			{
				order.closelimitprice = StringParser.toDouble(closeLimitEdit.getText().toString());
				order.closetriggerprice = 0;
			}
			else if(orderCloseType == 2){//Stop
				order.closelimitprice = 0;
				order.closetriggerprice = StringParser.toDouble(closeTriggerEdit.getText().toString());
			}
			else if(orderCloseType == 3){//Stop-Limit
				order.closelimitprice = StringParser.toDouble(closeLimitEdit.getText().toString());
				order.closetriggerprice = StringParser.toDouble(closeTriggerEdit.getText().toString());
			}
			DebugLog.info(logTag, "Limit Price = " + order.limitprice);
			order.price = 0;

			if(intentHandler.needsConfirm)
			{
				int tspips;
				String tsText = tspipsInput.getText().toString();
				tspips = (int)StringParser.toDouble(tsText);

				if (tspips > 0) {
					order.tspips = tspips;
				}
			}

			order.volume = target.getLot();
			order.range = 0;
			order.tradeDirection = target.getTradeDirection();
			order.targetoid = "";
			order.symbol = intentHandler.symbol;
			order.expiration = target.getValidType();
			order.isAdvOrder = 1;
			order.orderType = orderType;
			order.closeOrderType = orderCloseType;
			order.positionDir = target.getPositionDirection();
			order.wager = StringParser.toDouble(wagerEdit.getText().toString());

			int result = checkPlaceOrder(order);

			if(result == 8){
				final PopupPendingOrderExistDialog oed = PopupPendingOrderExistDialog.create(this, pendingOrderAction, m);
				oed.show(OrderSettingActivity.this, getDialogFragmentManager());
			}
			else if(result != 0){
				DebugLog.info(logTag, "checkOrderVaild false");
			}
			else
			{
				RequestTaskConfig config = RequestTaskConfig.createDefault();
				config.setPollCount(300);
				config.setDialogMessage(getString(R.string.loading_message));
				config.setCancelable(false);
				config.addStatusMapping(10004, 10215);
				config.addStatusMapping(10003, 10215);
				config.addStatusMapping(10001, 10237);
				GTManager.getInstance().sendRequest(this, replyListener, m, config);
				pushSubscriber.pause();
			}
		} catch (Exception e) {
			DebugLog.info(logTag, "Invalid Parameter for Placing Order");
			this.submitting = false;
		}
	}

	/** Cancels the order of the cancel view (act 310); an advance order's close leg goes with it. */
	final void submitCancel() {
		this.submitting = true;

		// No form validation runs here: the cancel is sent straight away with the existing order's
		// oid, direction and type.
		GTServerMessage m = GTServerMessage.create(310);
		GTServerMessage.CancelOrderMsg cancel = (GTServerMessage.CancelOrderMsg)m.request;
		Order target = intentHandler.existingOrder;
		cancel.symbol = intentHandler.symbol;
		cancel.oid = target.getOrderOid();
		cancel.tradeDirection = target.getTradeDirection();
		cancel.orderType = target.getOrderType();

		RequestTaskConfig config = RequestTaskConfig.createDefault();
		config.setPollCount(300);
		config.setDialogMessage(getString(R.string.loading_message));
		config.setCancelable(false);
		config.addStatusMapping(10004, 10215);
		config.addStatusMapping(10003, 10215);
		config.addStatusMapping(10001, 10237);
		GTManager.getInstance().sendRequest(this, replyListener, m, config);
		pushSubscriber.pause();
	}

	/**
	 * Builds act 488 for a one-leg order of intentHandler.orderType. The credit check comes first,
	 * then checkPlaceOrder, and the message is sent only if both pass.
	 */
	private void submitOrder(int tradeDirection, int expire){
		this.submitting = true;

		GTServerMessage m = GTServerMessage.create(488);
		PlaceOrderMsg order = (PlaceOrderMsg)m.request;

		String limitPrice;
		String stopPrice;
		limitPrice = limitEdit.getText().toString();
		stopPrice = triggerEdit.getText().toString();
		try {
			switch(intentHandler.orderType)
			{
				case 0: //Market
					order.limitprice = 0;
					order.triggerprice = 0;
					break;
				case 1: //Limit
					if(limitPrice == null || limitPrice.isEmpty()){
						order.limitprice = -1;
					}else{
						order.limitprice = StringParser.toDouble(limitPrice);
					}
					order.triggerprice = 0;
					break;
				case 2: //Stop
					order.limitprice = 0;
					if(stopPrice == null || stopPrice.isEmpty()){
						order.triggerprice = -1;
					}else{
						order.triggerprice = StringParser.toDouble(stopPrice);
					}
					break;
				case 3: //Stop-Limit
					if(limitPrice == null || limitPrice.isEmpty()){
						order.limitprice = -1;
					}else{
						order.limitprice = StringParser.toDouble(limitPrice);
					}
					if(stopPrice == null || stopPrice.isEmpty()){
						order.triggerprice = -1;
					}else{
						order.triggerprice = StringParser.toDouble(stopPrice);
					}
					break;
			}
			// The reference price is read from the indicator for the order's side: the ask for a
			// buy (0) and the bid for a sell (1).
			if(tradeDirection == 0){
				order.price = askIndicator.getPrice();
			}else{
				order.price = bidIndicator.getPrice();
			}

			DebugLog.infoFormat(logTag, "Price:%.2f Limit:%s Stop:%s\n", new Object[]{order.price, order.limitprice, order.triggerprice});

			if(intentHandler.needsConfirm){
				int tspips;
				String tsText = tspipsInput.getText().toString();
				tspips = (int)StringParser.toDouble(tsText);
				if (tspips > 0) {
					order.tspips = tspips;
				}
			}

			String targetoid = intentHandler.targetOid;

			String volume = lotEdit.getText().toString();
			String range = rangeEdit.getText().toString();

			if(volume == null || volume.isEmpty()){
				order.volume = -1;
			}
			else{
				order.volume = StringParser.toDouble(volume);
			}

			// An empty range, or a lone ".", is sent as -1 with an empty range string. Otherwise
			// the text is converted to the product range and back, so rangeStr shows the value as
			// it will be used.
			if(range == null || range.isEmpty() || range.equalsIgnoreCase(".")){
				order.range = -1;
				order.rangeStr = "";
			}
			else{
				order.range = product.convertMarketPriceRange(range);
				order.rangeStr = product.convertMarketPriceRange(product.toPriceRange(order.range));
			}
			// The bounds are stored as text for the result 12 message in checkPlaceOrder.
			double rangeMin = product.toPriceRange(0);
			double rangeMax = product.toPriceRange(product.getNativeMaxMarketPriceRange());
			order.rangeMinStr = product.convertMarketPriceRange(rangeMin);
			order.rangeMaxStr = product.convertMarketPriceRange(rangeMax);

			order.isCloseOrder = intentHandler.closeOrder;
			order.tradeDirection = tradeDirection;
			order.targetoid = targetoid;
			order.symbol = intentHandler.symbol;
			order.expiration = expire;
			order.isAdvOrder = 0;
			order.orderType = intentHandler.orderType;
			order.wager = StringParser.toDouble(wagerEdit.getText().toString());

			// A target order id marks the order as acting on a position (positionDir 1); a new
			// order sends 0.
			if(intentHandler.targetOid != null && !intentHandler.targetOid.isEmpty()){
				order.positionDir = 1;
			}else{
				order.positionDir = 0;
			}

			product = ProductMgr.getInstance().getProduct(product.getProductCode());
			placeOrderLogic.setProduct(product);
			// Its result is not used here; checkPlaceOrder runs validateOrder again after the
			// credit check.
			placeOrderLogic.validateOrder(order, askPrice, bidPrice);

			boolean pass = checkCreditRange(order);

			if(!pass){
				DebugLog.info(logTag, "checkCreditVaild false");
			}
			else{
				int result = checkPlaceOrder(order);

				if(result == 8){
					final PopupPendingOrderExistDialog oed = PopupPendingOrderExistDialog.create(this, pendingOrderAction, m);
					oed.show(OrderSettingActivity.this, getDialogFragmentManager());
				}
				else if(result != 0){
					DebugLog.info(logTag, "checkOrderVaild false");
				}
				else
				{
					RequestTaskConfig config = RequestTaskConfig.createDefault();
					config.setPollCount(300);
					config.setDialogMessage(getString(R.string.loading_message));
					config.setCancelable(false);
					config.addStatusMapping(10004, 10215);
					config.addStatusMapping(10003, 10215);
					config.addStatusMapping(10001, 10237);
					GTManager.getInstance().sendRequest(this, replyListener, m, config);
					pushSubscriber.pause();
				}
			}
		} catch (Exception e) {
			DebugLog.info(logTag, "Invalid Parameter for Placing Order");
			this.submitting = false;
		}
	}

	/**
	 * Builds act 488 for an advance order with both legs' types taken from the spinners and
	 * isAdvOrder 1. Unlike submitOrder, there is no checkCreditRange step and no range string or
	 * bounds.
	 */
	private void submitComboOrder(int tradeDirection, int expire){
		this.submitting = true;

		GTServerMessage m = GTServerMessage.create(488);
		PlaceOrderMsg order = (PlaceOrderMsg)m.request;

		try {
			ComboboxItem selectedItem = (ComboboxItem)openTypeSpinner.getSelectedItem();
			if(selectedItem.getValue() == 1)//Limit
			{
				order.limitprice = StringParser.toDouble(limitEdit.getText().toString());
				order.triggerprice = 0;
			}
			else if(selectedItem.getValue() == 2){//Stop
				order.limitprice = 0;
				order.triggerprice = StringParser.toDouble(triggerEdit.getText().toString());
			}
			else if(selectedItem.getValue() == 3){//Stop-Limit
				order.limitprice = StringParser.toDouble(limitEdit.getText().toString());
				order.triggerprice = StringParser.toDouble(triggerEdit.getText().toString());
			}
			if(tradeDirection == 0){
				order.price = askIndicator.getPrice();
			}else{
				order.price = bidIndicator.getPrice();
			}
			DebugLog.info(logTag, String.format("Price:%.2f Limit:%s Stop:%s\n", order.price, order.limitprice, order.triggerprice));

			ComboboxItem closeSelectedItem = (ComboboxItem)closeTypeSpinner.getSelectedItem();
			if(closeSelectedItem.getValue() == 1)//Limit
			{
				order.closelimitprice = StringParser.toDouble(closeLimitEdit.getText().toString());
				order.closetriggerprice = 0;
			}
			else if(closeSelectedItem.getValue() == 2){//Stop
				order.closelimitprice = 0;
				order.closetriggerprice = StringParser.toDouble(closeTriggerEdit.getText().toString());
			}
			else if(closeSelectedItem.getValue() == 3){//Stop-Limit
				order.closelimitprice = StringParser.toDouble(closeLimitEdit.getText().toString());
				order.closetriggerprice = StringParser.toDouble(closeTriggerEdit.getText().toString());
			}

			if(intentHandler.needsConfirm)
			{
				int tspips;
				String tsText = tspipsInput.getText().toString();
				tspips = (int)StringParser.toDouble(tsText);
				if (tspips > 0) {
					order.tspips = tspips;
				}
			}

			String volume = lotEdit.getText().toString();
			String range = rangeEdit.getText().toString();

			if(volume == null || volume.isEmpty()){
				order.volume = -1;
			}
			else{
				order.volume = StringParser.toDouble(volume);
			}

			if(range == null || range.isEmpty() || range.equalsIgnoreCase(".")){
				order.range = -1;
			}
			else{
				// The range text is converted to the product range, as in submitOrder.
				order.range = product.convertMarketPriceRange(range);
			}

			order.tradeDirection = tradeDirection;
			order.targetoid = intentHandler.targetOid;
			order.symbol = intentHandler.symbol;
			order.expiration = expire;
			order.isAdvOrder = 1;
			order.orderType = selectedItem.getValue();
			order.closeOrderType = closeSelectedItem.getValue();
			order.positionDir = 0;
			order.wager = StringParser.toDouble(wagerEdit.getText().toString());

			int result = checkPlaceOrder(order);

			if(result == 8){
				final PopupPendingOrderExistDialog oed = PopupPendingOrderExistDialog.create(this, pendingOrderAction, m);
				oed.show(OrderSettingActivity.this, getDialogFragmentManager());
			}
			else if(result != 0){
				DebugLog.info(logTag, "checkOrderVaild false");
			}
			else
			{
				RequestTaskConfig config = RequestTaskConfig.createDefault();
				config.setPollCount(300);
				config.setDialogMessage(getString(R.string.loading_message));
				config.setCancelable(false);
				config.addStatusMapping(10004, 10215);
				config.addStatusMapping(10003, 10215);
				config.addStatusMapping(10001, 10237);
				GTManager.getInstance().sendRequest(this, replyListener, m, config);
				pushSubscriber.pause();
			}
		} catch (Exception e) {
			DebugLog.info(logTag, "Invalid Parameter for Placing Order");
			this.submitting = false;
		}
	}

	/**
	 * Shows a failure dialog carrying the order details. It has no reply listener, so the form
	 * stays open for another try.
	 */
	private void showResultDialog(PlaceOrderMsg msg, String text){
		TradeResultDialog dialog = CreditTradeResultDialog.newInstance(this, false, text);
		dialog.showPlaceOrderResult(msg);
		dialog.show(this, getDialogFragmentManager());
	}

	@Override
	protected void onPause() {
		// Pushes and connection monitoring stop while the screen is in the background; onResume
		// starts both again.
		resumed = false;
		pushSubscriber.pause();
		connectionListener.stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		resumed = true;
		pushSubscriber.resume();
		connectionListener.start();
		super.onResume();
	}

	/** Update price label. */
	private void updatePriceLabel(TextView view, boolean increase) {
		double unit = Math.pow(10, product.getNativeDigits() * -1);
		double askTarget = product.getNativeMinSLRange() * unit;
		double bidTarget = product.getNativeMinSLRange() * unit;

		double target = parsePriceLabel(increase);
		double result;

		boolean short_side = view.getId() == R.id.text_menu_ref_stop;

		if(short_side){
			if(increase){
				result = target + askTarget;
			}
			else{
				result = target - askTarget;
			}
		}
		else{
			if(increase){
				result = target - bidTarget;
			}
			else{
				result = target + bidTarget;
			}
		}

		view.setText(intentHandler.precision.format(result));
	}

	/** Reads the price shown by the bid or ask indicator. */
	private double parsePriceLabel(boolean increase) {
		// increase reads the bid indicator and decrease the ask indicator. Thousands commas are
		// removed before parsing, so "1,234.5" becomes 1234.5.
		TextView header = (TextView)(increase ? this.findViewById(R.id.text_bid_indicator) : this
				.findViewById(R.id.text_ask_indicator));
		String text = header.getText().toString();
		text = text.replace(",", "");
		return StringParser.toDouble(text);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Any item other than ref_increase counts as decrease. Without menu info from the custom
		// edit, nothing is changed.
		boolean increase = item.getItemId() == R.id.ref_increase;
		EditTextContextMenuInfo menuInfo = (EditTextContextMenuInfo) item.getMenuInfo();

		if (menuInfo != null) {
			updatePriceLabel(menuInfo.targetView, increase);
		}

		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_edit_text, menu);
	}

	@Override
	public void onPriceUpdate(String productCode) {
		// Pushes for other products are ignored; this one stores the prices and posts flag 0.
		if(productCode.compareTo(this.intentHandler.symbol) == 0){
			updatePrices(productCode, true, 0);
		}
	}

	@Override
	public void onProductUpdate(String productCode) {
		// A null code or "*" means every product, so the screen reloads its own product too. It
		// finishes if the product has gone.
		if(productCode == null
				|| productCode.equals("*")
				|| intentHandler.symbol.equals(productCode)){
			product = ProductMgr.getInstance().getProduct(intentHandler.symbol);
			if(product == null){
				DebugLog.info("Error", "Product not ready:" + intentHandler.symbol);
				finish();
			}else{
				updatePrices(intentHandler.symbol, true, 1);
			}
		}
	}

	@Override
	public void onUserInfoUpdate() {
		updatePrices(intentHandler.symbol, true, 1);
	}

	@Override
	public void onPositionUpdate() {
		// When the order or position this screen depends on has gone, pushes are paused and the
		// form is refilled on the UI thread.
		if (needsOrderRefresh()) {
			pushSubscriber.pause();
			runOnUiThread(refreshRunnable);
		}
	}

	/**
	 * Runs on the UI thread through runOnUiThread and refills every field with defaults, since
	 * refreshProductInfo gets true.
	 */
	private final Runnable refreshRunnable = new Runnable() {
		@Override public void run() {
			refreshProductInfo(true);
			updateIndicators();
		}
	};

	@Override
	public void onOrderUpdate() {
		if(needsOrderRefresh()) {
			pushSubscriber.pause();
			runOnUiThread(refreshRunnable);
		}
		else {
			updatePrices(intentHandler.symbol, true, 1);
		}
	}

	@Override
	public void onBulletinUpdate() {

	}

	/**
	 * New orders and closes refresh only when closing and the product's portfolio is no longer
	 * active. Modify and cancel refresh when the order with intentHandler.oid no longer exists.
	 */
	private boolean needsOrderRefresh() {
		boolean refresh;

		if (!intentHandler.cancelRequested && !intentHandler.modifyOrder) {
			refresh = intentHandler.closeOrder && !UserMgr.getInstance().isPortfolioActive(intentHandler.symbol);
		} else {
			refresh = !UserMgr.getInstance().isOrderExist(intentHandler.oid);
		}

		return refresh;
	}

	private final ServerPushController serverPushController = new ServerPushController()
	{

		@Override
		public boolean shouldSuppress()
		{
			// Never suppressed, so the subscriber delivers pushes whenever the screen is resumed.
			return false;
		}

	};

	/**
	 * Field initializers run in textual order, so serverPushController is already set when it is
	 * passed here.
	 */
	GTServerPushSubscriber pushSubscriber = new GTServerPushSubscriber( true, this, serverPushController);

	/**
	 * Spinner entry: ArrayAdapter shows toString, the label, and code reads getValue, the order
	 * type code.
	 */
	public static class ComboboxItem{
		private String m_Text;
		private int m_Value;

		public int getValue(){
			return m_Value;
		}

		public ComboboxItem(int value, String desc){
			m_Text = desc;
			m_Value = value;
		}

		@Override
		public String toString(){
			return m_Text;
		}
	}
}
