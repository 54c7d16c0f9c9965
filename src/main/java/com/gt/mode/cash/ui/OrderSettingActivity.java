/*
 * Runs the screen where the user sets up a new, combo or closing cash order, edits the prices of a
 * pending one, or cancels one. onCreate reads the launch Intent into an OrderIntentHandler, loads
 * the product, binds the views, sets the buttons and rows, fills product limits and defaults, and
 * builds a CashPlaceOrderLogic. Push callbacks refresh cached quotes through updateQuote, which
 * posts message 0 or 1 to a Handler. The Handler's callback redraws either the price indicators
 * alone or also the product limits and price range labels. Each button carries a tag that routes
 * it to a submit method; that method fills a GTServerMessage, validates it, then sends it with
 * replyListener, which closes the screen on success. Push delivery is switched on in onResume and
 * off in onPause, after each send and before a finish.
 */
package com.gt.mode.cash.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.gt.clientcore.GTConfig;
import com.gt.clientcore.GTConnectionChangeListener;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.GTManager;
import com.gt.clientcore.GTReqServerTask;
import com.gt.clientcore.GTServerPushSubscriber;
import com.gt.clientcore.types.GTErrorCode;
import com.gt.clientcore.types.GTServerMessage;
import com.gt.clientcore.types.Order;
import com.gt.clientcore.types.Product;
import com.gt.mode.cash.CashPlaceOrderLogic;
import com.gt.trade.OrderIntentHandler;
import com.gt.trade.OrderPriceRangeConverter;
import com.gt.trade.PlaceOrderLogic;
import com.gt.trade.ProductMgr;
import com.gt.trade.ProductPrecision;
import com.gt.trade.UserMgr;
import com.gt.ui.FragmentStateControlActivity;
import com.gt.ui.customUI.AdjustableNumericEdit;
import com.gt.ui.customUI.EditTextCustomMenu;
import com.gt.ui.customUI.NumberInput;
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
 * Acts as the GTManager push listener, so price, product, user, position and order updates reach
 * this screen. Most of them end in updateQuote. Position and order updates can also close the
 * screen once the tracked order or position is gone.
 */
public class OrderSettingActivity extends FragmentStateControlActivity implements GTManager.OnServerPushMsgListener
{
    /**
     * The click listener compares tags with ==, which tests object identity. A button must carry
     * these exact constant objects: an equal value boxed elsewhere, such as a new 200, would not
     * match, because 200 to 204 lie outside Integer's default small-value cache.
     */
    final static Integer TAG_BUY = 200;
    final static Integer TAG_SELL = 201;
    final static Integer TAG_CONFIRM = 202;
    private final static Integer TAG_CANCEL_CLOSE = 203;
    private final static Integer TAG_CANCEL = 204;

    /**
     * Set by every submit path and cleared by the reply listeners, or when a submit stops before
     * sending. While it is set, edits to price fields do not redraw the range labels.
     */
    private boolean submitting = false;

    /**
     * updateRowVisibility hides this row every time it runs, and no shown code makes it visible.
     */
    private View rowHidden;

    /**
     * Recomputed by each calculate call from the cached ask and bid, the side and the order type.
     * Its limitRange, triggerRange, close ranges, default prices and credit bounds are read only
     * after such a call.
     */
    private OrderPriceRangeConverter priceRangeConverter;
    /**
     * Created near the end of onCreate with the product, whether this is a close order, and the
     * volume (handed over through setPrice). Every submit path refreshes its product before
     * validating.
     */
    private PlaceOrderLogic orderLogic;
    /**
     * Stays null until onCreate builds it. updateQuote posts nothing while it is null, so the
     * first quote read in onCreate only fills the cached fields.
     */
    Handler handler;

    /**
     * These rows are looked up in bindViews. updateRowVisibility and the two show*Editing methods
     * hide them according to the open and close order types.
     */
    private View rowTrigger;
    private View rowCloseLimit;
    private View rowCloseTrigger;
    View rowLimit;
    View rowTriggerOnly;
    View rowCloseLimitOnly;
    View rowCloseTriggerOnly;
    View rowPips;
    private View rowTriggerCombo;
    private View rowLimitCombo;
    private View marginRow;
    private View rowCommission;

    /**
     * Shown only for products whose calculation code is 5, with the per-pip value and the currency
     * label; otherwise it is GONE.
     */
    private TextView pipValueText = null;
    private TextView marginText = null;

    /**
     * True between onResume and onPause. pushController suppresses pushes while it is false, and
     * inputTextWatcher skips label redraws.
     */
    boolean isResumed = false;

    /**
     * Written together by updateQuote from ProductMgr. The indicators, the range converter and
     * order validation read these cached values rather than querying again.
     */
    private int askChangeDirection = 0;
    private int bidChangeDirection = 0;
    /**
     * Used by the new-price indicator only when the selected direction is neither 0 nor 1.
     */
    private double newPrice = 0;
    private double askPrice = 0;
    private double bidPrice = 0;
    /**
     * Resolved once in onCreate from a string resource and appended to the pip value label.
     */
    private String currency = "";

    private TextView lotRangeText = null;
    private TextView commissionText = null;

    /**
     * Its text drives the margin and commission figures. Empty text counts as a lot of 0 there,
     * and as volume -1 in a new order.
     */
    AdjustableNumericEdit lotEdit = null;
    private AdjustableNumericEdit limitPriceEdit = null;
    private AdjustableNumericEdit triggerPriceEdit = null;
    private AdjustableNumericEdit closeLimitEdit = null;
    private AdjustableNumericEdit closeTriggerEdit = null;
    /**
     * Visible only when needsConfirm is set. Submit paths cut its value to an int and send it only
     * when it is above 0.
     */
    NumberInput trailingPipsInput = null;
    private AdjustableNumericEdit rangeEdit = null;

    /**
     * The click listener sends expiration 4 when dayValidButton is checked and 2 otherwise. The
     * editing views replace the group with a text label.
     */
    private RadioGroup validTypeGroup = null;
    RadioButton dayValidButton = null;
    private RadioButton gtcValidButton = null;
    private TextView validTypeText = null;

    /**
     * Read only for advance orders. The open-leg spinner offers codes 1 and 2, and the close-leg
     * spinner offers 1, 2 and 3.
     */
    Spinner orderTypeSpinner = null;
    private Spinner closeOrderTypeSpinner = null;

    /**
     * The text and tag of each button are set by configureControls or a show*Editing method. The
     * tag alone decides what a click does.
     */
    private Button primaryButton = null;
    Button secondaryButton = null;
    /**
     * Refetched from ProductMgr in onCreate, in applyProductSettings, before each validation and
     * on product pushes, so limits follow the latest product data.
     */
    Product product = null;
    boolean productReady = false;

    private PriceIndicator bidIndicator = null;
    private PriceIndicator askIndicator = null;
    private PriceIndicator newPriceIndicator = null;
    private TextView rangeText = null;
    private TextView titleText = null;

    private TextView limitRangeText = null;
    private TextView triggerRangeText = null;
    private TextView closeLimitRangeText = null;
    private TextView closeTriggerRangeText = null;

    /**
     * Set only for close orders in onCreate. When modifying, it is true when tradeDirection is 0.
     * For a new close it is true when tradeDirection is 1, which makes getSelectedDirection return
     * the opposite side.
     */
    private boolean isBuyDirection = false;

    String logTag = "OrderSettingActivity";

    /**
     * Started in onResume and stopped in onPause, in step with the push subscription.
     */
    private GTConnectionChangeListener connectionListener = new GTConnectionChangeListener(this);

    /**
     * Receives the reply to every request this screen sends itself and is also handed to
     * PendingOrderExistAction, so both paths finish the screen on success.
     */
    private final GTManager.OnServerReplyListener replyListener = new GTManager.OnServerReplyListener() {
        @Override
        public void onServerReply(boolean success, GTServerMessage msg) {
            // Any reply clears the flag, but only a successful one closes the screen, so a
            // rejected request leaves the form open.
            submitting = false;
            if (success) {
                finish();
            }
        }
    };

    /**
     * Unlike replyListener, a failed reply here leaves submitting set, and only success finishes
     * the screen.
     */
    final GTManager.OnServerReplyListener pendingReplyListener = new GTManager.OnServerReplyListener() {

        @Override
        public void onServerReply(boolean success, GTServerMessage msg) {
            DebugLog.info("MainWindow", "OnCancelPendingOrder");
            if(success){
                DebugLog.info("MainWindow", "pending successfully");
                submitting = false;
                finish();
            }
        }
    };

    // LimitPrice Text Change
    private final NumberInput.OnTextChangedListener textChangedListener = new NumberInput.OnTextChangedListener() {
        @Override
        public void onTextChanged(EditText editText, Editable s) {
            // This listener is attached to all seven numeric inputs, so any edit redraws the four
            // range labels. It also recomputes margin and commission from the current lot text,
            // where an empty lot counts as 0.
            updatePriceRangeLabels();
            updateMarginFromText(lotEdit.getText().toString());
            updateCommissionFromText(lotEdit.getText().toString());
        }
    };

    // Pending Order Exist Selected
    private final PendingOrderExistAction pendingOrderAction = new PendingOrderExistAction(this, replyListener);

    /**
     * Holds everything read from the launch Intent: symbol, order flags, trade direction, lot and
     * the existing and related orders. onCreate and applyProductSettings later write targetOid,
     * intentVolume and precision into it.
     */
    final OrderIntentHandler intentHandler = new OrderIntentHandler(this);

    // Spinner on Select
    final AdapterView.OnItemSelectedListener spinnerSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // Both spinners share this listener. For advance orders the selected codes decide
            // which price rows show, so each pick reruns the visibility rules.
            updateRowVisibility();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Runs on the thread that built handler in onCreate. Message 0 follows price pushes; message 1
     * follows product, user and order pushes and rebuilds more of the form.
     */
    public final Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    updatePriceIndicators();
                    break;
                case 1:
                    // Passing false keeps what the user typed; true would overwrite the lot, range
                    // and price fields with product defaults.
                    applyProductSettings(false);
                    updatePriceIndicators();
                    updatePriceRangeLabels();
                    break;
            }

            // Returning true marks the message as handled for any what value, including ones
            // without a case.
            return true;
        }
    };

    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Tags come from configureControls or the show*Editing methods. A button without a tag
            // matches no branch, so the click does nothing.
            Object tag = v.getTag();
            // Validity to the week's end (good till cancelled) is sent as 4 and to the day's end as 2.
            int expiration = dayValidButton.isChecked() ? 4 : 2;

            if (tag == TAG_BUY || tag == TAG_SELL) {
                // Buy maps to direction 0 and sell to 1, the same encoding tradeDirection and
                // getSelectedDirection use.
                int direction = tag == TAG_BUY ? 0 : 1;
                if (intentHandler.advanceOrder)
                    placeComboOrder(direction, expiration);
                else
                    placeNewOrder(direction, expiration);
            } else if (tag == TAG_CANCEL_CLOSE) {
                // This tag is set only by showCloseOrderEditing. Despite its name it submits a
                // price modification: of both legs for advance orders, of one order otherwise.
                if (intentHandler.advanceOrder)
                    submitModifyBothOrder();
                else
                    submitModifyOrder();
            } else if (tag == TAG_CANCEL) {
                submitCancelOrder();
            } else if (tag == TAG_CONFIRM) {
                // Closes the screen without sending anything.
                finish();
            }
        }
    };

    private TextWatcher inputTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
        }
        @Override
        public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            // While a request is being built or sent, price edits do not redraw the labels.
            if (submitting)
                return;
            // Text set while not resumed, such as the defaults set inside onCreate, does not
            // redraw here; onCreate draws the labels itself at its end.
            if (isResumed)
                updatePriceRangeLabels();
        }
    };


    private final GTServerPushSubscriber.ServerPushController pushController = new GTServerPushSubscriber.ServerPushController() {
        @Override
        public boolean shouldSuppress() {
            // While paused, pushes are held back, so no quote or order callback runs against a
            // hidden screen.
            return !isResumed;
        }
    };
    /**
     * Subscribed in onResume and in refreshRunnable. Unsubscribed in onPause, after each sent
     * request, and before the screen finishes because its order or position is gone.
     */
    GTServerPushSubscriber pushSubscriber = new GTServerPushSubscriber(true, this, pushController);

    /**
     * Posted to the UI thread after a position or order push has found the tracked item missing.
     * It checks again there: it finishes if the item is still gone, otherwise it resubscribes and
     * requests a full refresh.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // A new close order keeps the screen open only while the portfolio for the symbol is
            // still active.
            if (intentHandler.closeOrder && !intentHandler.modifyOrder && !intentHandler.cancelRequested) {
                boolean stillExist = UserMgr.getInstance().isPortfolioActive(intentHandler.symbol);
                if (!stillExist) {
                    pushSubscriber.unsubscribe();
                    finish();
                }
                else {
                    pushSubscriber.subscribe();
                    updateQuote(intentHandler.symbol, true, 1);
                }
                // The close-order check returns here; when modifyOrder or cancelRequested is also
                // set, the order id is checked below instead.
                return;
            }

            // Modifying or cancelling keeps the screen open only while the order with
            // intentHandler.oid still exists.
            if(intentHandler.modifyOrder || intentHandler.cancelRequested) {
                boolean stillExist = UserMgr.getInstance().isOrderExist(intentHandler.oid);
                if (!stillExist) {
                    pushSubscriber.unsubscribe();
                    finish();
                }
                else {
                    pushSubscriber.subscribe();
                    updateQuote(intentHandler.symbol, true, 1);
                }
            }
        }
    };

    private boolean shouldRefreshOnUpdate() {
        // Stays false for new, non-close orders, so pushes never close the screen for them. True
        // means the tracked order or position no longer exists.
        boolean shouldRefresh = false;
        // As in refreshRunnable, the order-id check wins when modifyOrder or cancelRequested is
        // set together with closeOrder.
        if (intentHandler.cancelRequested || intentHandler.modifyOrder)
            shouldRefresh = !UserMgr.getInstance().isOrderExist(intentHandler.oid);
        else if (intentHandler.closeOrder)
            shouldRefresh = !UserMgr.getInstance().isPortfolioActive(intentHandler.symbol);

        return shouldRefresh;
    }

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the app state check fails, nothing below runs: no layout is set and no fields are
        // bound.
        if (!isAppStateValid())
            return;

        // Applied before setContentView and every getString call, so the layout and labels load in
        // the configured language.
        GTConfig.getInstance().applyLocale(getBaseContext());

        // Devices on API 10 or lower get the black no-title theme and later ones Holo. The theme
        // must be set before the content view is inflated.
        if (Build.VERSION.SDK_INT <= 10)
            setTheme(android.R.style.Theme_Black_NoTitleBar);
        else
            setTheme(android.R.style.Theme_Holo);

        // to disable title.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        Intent intent = getIntent();

        // Fills intentHandler from the Intent; every later step of onCreate reads its fields.
        intentHandler.restoreFromIntent(intent);

        if (intentHandler.closeOrder) {
            if (intentHandler.modifyOrder) {
                // When a close order is being modified, the target order id and the volume are
                // taken from the existing order rather than from the Intent.
                isBuyDirection = intentHandler.tradeDirection == 0;
                intentHandler.targetOid = intentHandler.existingOrder.getTargetOid();
                intentHandler.intentVolume = intentHandler.existingOrder.getLot();
            } else {
                isBuyDirection = intentHandler.tradeDirection == 1;
            }

            // The pending-order dialog works on the closing target, so it gets the target id that
            // was just resolved.
            pendingOrderAction.setOrderId(intentHandler.targetOid);
            DebugLog.info(logTag, "m_TargetOid=" + intentHandler.targetOid);
        }

        // productSymbol are passed from UI. Try to access it in product mgr.
        product = ProductMgr.getInstance().getProduct(intentHandler.symbol);

        // An unknown symbol ends the screen before any view is bound, so later methods can assume
        // product is set.
        if (product == null) {
            DebugLog.info("Error", "Product not ready:" + intentHandler.symbol);
            finish();
            return;
        }

        currency = getString(2131296393);

        priceRangeConverter = new OrderPriceRangeConverter();

        // updateRowVisibility and applyProductSettings need askPrice and bidPrice in the cache.
        // false only caches; handler does not exist yet in any case.
        updateQuote(intentHandler.symbol, false, 0);

        // The layout id goes through GTLayoutMgr, which may map it to a different layout resource.
        setContentView(GTLayoutMgr.getLayoutId(2130903052));

        TextView actionText = (TextView) findViewById(2131165213);
        TextView symbolText = (TextView) findViewById(2131165297);

        // Either header view may be missing from the resolved layout, so each one is set only when
        // found.
        if (null != actionText)
            actionText.setText(buildTitle());
        if (null != symbolText)
            symbolText.setText(intentHandler.productName);

        // Must run before configureControls, updateRowVisibility and applyProductSettings, which
        // use the bound fields without null checks.
        bindViews();
        updateBanner();

        configureControls();
        updateRowVisibility();

        // true fills the lot, range and price fields with product and converter defaults on first
        // display.
        applyProductSettings(true);

        updatePriceIndicators();

        // From this point updateQuote can post messages, so push callbacks start to redraw the
        // form.
        handler = new Handler(handlerCallback);

        // Modify takes precedence over cancel. Modify shows editable prices with a modify button;
        // cancel shows a read-only form with a cancel button.
        if (intentHandler.modifyOrder) {
            showCloseOrderEditing(intentHandler.existingOrder, intentHandler.relatedOrder);
        }
        else if (intentHandler.cancelRequested) {
            showOrderEditing(intentHandler.existingOrder,intentHandler.relatedOrder);
        }

        // For close orders intentVolume is used, which the modify branch above copied from the
        // existing order's lot. All other orders use the Intent's lot.
        double volume = intentHandler.closeOrder ? intentHandler.intentVolume : intentHandler.lot;
        orderLogic = new CashPlaceOrderLogic();
        orderLogic.setProduct(product);
        orderLogic.setActive(intentHandler.closeOrder);
        orderLogic.setPrice(volume);
        // The watcher ignores edits made while not resumed, so the labels are drawn here once the
        // order logic exists.
        updatePriceRangeLabels();
    }

    /**
     * Advance and plain orders return tradeDirection unchanged, while close orders derive the side
     * from isBuyDirection. Example: a new close with tradeDirection 0 has isBuyDirection false, so
     * this returns 1; a modified close with tradeDirection 0 returns 0.
     */
    private int getSelectedDirection() {
        if (intentHandler.advanceOrder)
            return intentHandler.tradeDirection;

        if (intentHandler.closeOrder)
            return isBuyDirection ? 0 : 1;

        return intentHandler.tradeDirection;
    }

    private String buildTitle() {
        // Advance orders look the title up with type 255 in place of the Intent's order type.
        int selectedOrderType = intentHandler.advanceOrder ? 255 : intentHandler.orderType;
        int resId = OrderDialogTitle.lookupTitle(
                intentHandler.advanceOrder,
                intentHandler.cancelRequested,
                intentHandler.modifyOrder,
                intentHandler.closeOrder,
                selectedOrderType);

        String title = "";
        // A lookup result of 0 means no title resource, which leaves the base title empty; the
        // direction suffix can still be appended.
        if (0 != resId)
            title = getString(resId);

        // Only directions 0 and 1 add a suffix. They use the same two strings as the bid and ask
        // indicator prefixes in configureControls.
        switch (getSelectedDirection()) {
            case 0:
                title += " - " + getString(2131296293);
                break;
            case 1:
                title += " - " + getString(2131296294);
                break;
        }

        return title;
    }

    /**
     * Sets the indicator styles and prefixes, tags the buttons by close flag and direction, and
     * prepares the trailing-pips row.
     */
    private void configureControls() {
        bidIndicator.setTextAppearance(getBaseContext(), 2131558404);
        askIndicator.setTextAppearance(getBaseContext(), 2131558404);
        newPriceIndicator.setTextAppearance(getBaseContext(), 2131558404);
        askIndicator.setPrefix(getString(2131296294) + " ");
        bidIndicator.setPrefix(getString(2131296293) + " ");

        newPriceIndicator.setBackgroundChangeable(false);

        // For close orders the secondary button carries the side opposite to tradeDirection (0
        // gives sell, 1 gives buy); for new orders it carries the same side. A close order with
        // any other direction ends the screen.
        if (intentHandler.closeOrder) {
            switch (intentHandler.tradeDirection) {
                case 0:
                    primaryButton.setText(getString(2131296299));
                    secondaryButton.setText(getString(2131296298));
                    primaryButton.setTag(TAG_CONFIRM);
                    secondaryButton.setTag(TAG_SELL);
                    break;
                case 1:
                    primaryButton.setText(getString(2131296299));
                    secondaryButton.setText(getString(2131296298));
                    primaryButton.setTag(TAG_CONFIRM);
                    secondaryButton.setTag(TAG_BUY);
                    break;
                default:
                    DebugLog.info(logTag, "No trade direction for Close order");
                    finish();
                    break;
            }
        } else {
            switch (intentHandler.tradeDirection) {
                case 0:
                    primaryButton.setText(getString(2131296299));
                    secondaryButton.setText(getString(2131296298));
                    primaryButton.setTag(TAG_CONFIRM);
                    secondaryButton.setTag(TAG_BUY);
                    break;
                case 1:
                    primaryButton.setText(getString(2131296299));
                    secondaryButton.setText(getString(2131296298));
                    primaryButton.setTag(TAG_CONFIRM);
                    secondaryButton.setTag(TAG_SELL);
                    break;
                default:
                    // A new order without direction 0 or 1 keeps the button texts from the layout
                    // and offers buy on one button and sell on the other.
                    primaryButton.setTag(TAG_BUY);
                    secondaryButton.setTag(TAG_SELL);
                    break;
            }
        }

        // Long press is turned off for lot and range. The four price inputs get the context menu
        // registered in bindViews instead.
        rangeEdit.setLongClickable(false);
        lotEdit.setLongClickable(false);

        // With needsConfirm, the trailing-pips row appears starting at 0, with the product's pips
        // list as suggestions.
        if (intentHandler.needsConfirm) {
            trailingPipsInput.setMin(0.0);
            trailingPipsInput.setText("0");
            trailingPipsInput.setAutoCompleteList(product.getTsPipsList());
            rowPips.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Re-reads the product and applies its digits, pip value, steps, range limits and lot limits
     * to the inputs, then the price ranges. resetDefaults also overwrites the input texts with
     * defaults.
     */
    private void applyProductSettings(boolean resetDefaults)
    {
        product = ProductMgr.getInstance().getProduct(intentHandler.symbol);
        if (product == null) {
            DebugLog.info("Error", "Product not ready:" + intentHandler.symbol);
            finish();
            return;
        }

        // Indicators and price inputs use the product's digit count; all price text is formatted
        // through the precision object stored on intentHandler.
        int digits = product.getDigits();
        intentHandler.precision = ProductMgr.getPrecision(intentHandler.symbol);

        askIndicator.setDigits(digits);
        bidIndicator.setDigits(digits);
        newPriceIndicator.setDigits(digits);

        // Only calculation code 5 shows the per-pip value, as value, then "$/", then the currency
        // label; other codes hide the label.
        switch (product.getCalculation()) {
            case 5:
                double tickValue = product.getNativePipsValue();
                String formattedValue = String.format("%s$/%s", product.valuePerPips(tickValue), currency);
                pipValueText.setText(formattedValue);
                pipValueText.setVisibility(View.VISIBLE);
                break;
            default:
                pipValueText.setVisibility(View.GONE);
                break;
        }

        // Lot, trailing pips and range start at 2 decimal places; the range input is changed again
        // below from the pips digits.
        int showDigits = 2;
        lotEdit.setDecimalDigits(showDigits);
        limitPriceEdit.setDecimalDigits(digits);
        triggerPriceEdit.setDecimalDigits(digits);
        closeLimitEdit.setDecimalDigits(digits);
        closeTriggerEdit.setDecimalDigits(digits);
        trailingPipsInput.setDecimalDigits(2);
        rangeEdit.setDecimalDigits(2);

        // The tick size is rounded to the product's digits, so the step buttons of the four price
        // inputs move in amounts the inputs can display.
        double stepSize = DoubleConverter.roundPrice(digits, product.getNativeTickSize());
        limitPriceEdit.setMinSteps(stepSize);
        triggerPriceEdit.setMinSteps(stepSize);
        closeLimitEdit.setMinSteps(stepSize);
        closeTriggerEdit.setMinSteps(stepSize);

        // The range input is bounded by the converted values of native range 0 and of the native
        // maximum market range, and the same pair is shown as "(min - max)".
        double minRange = product.toPriceRange(0);
        double maxRange = product.toPriceRange(product.getNativeMaxMarketPriceRange());

        // A positive pips-digit value gives 0 decimal places and any other value is negated.
        // Example: -1 gives 1 place, 0 stays 0, 2 gives 0.
        int pipsDigit = product.getPipsDigitsToDigits();
        if (pipsDigit > 0)
            pipsDigit = 0;
        else
            pipsDigit = -pipsDigit;
        String rangeValuesStr = String.format("(%s - %s)", product.convertMarketPriceRange(minRange), product.convertMarketPriceRange(maxRange));
        rangeText.setText(rangeValuesStr);
        rangeEdit.setDecimalDigits(pipsDigit);
        rangeEdit.setMin(minRange);
        rangeEdit.setMax(maxRange);
        rangeEdit.setMinSteps(product.getMinMarketPriceStep());

        // The product's default range is clamped into the allowed span. Example: min 0, max 50 and
        // a default of 80 give 50.
        if (resetDefaults) {
            double defaultValue = product.toPriceRange(product.getNativeDefMarketPriceRange());
            defaultValue = defaultValue < minRange ? minRange : defaultValue;
            defaultValue = defaultValue > maxRange ? maxRange : defaultValue;
            rangeEdit.setText(product.convertMarketPriceRange(defaultValue));
        }

        // A new order has only a lower lot bound and step here; the label still shows the
        // product's min and max lot.
        if (!intentHandler.closeOrder) {
            lotEdit.setMin(product.getNativeMinLot());
            lotEdit.setMinSteps(product.getNativeUnitLot());

            if (resetDefaults)
                lotEdit.setText(StringFormatter.formatDecimal(intentHandler.lot));

            lotRangeText.setText(String.format("(%.2f-%.2f)", product.getNativeMinLot(), product.getNativeMaxLot()));

            if (intentHandler.modifyOrder || intentHandler.cancelRequested) {
                int side = getSelectedDirection();
                priceRangeConverter.calculate(product, askPrice, bidPrice, side, intentHandler.orderType);
            }

            // Margin and commission start from the Intent's lot and are computed only for rows
            // that are visible.
            updateMarginDisplay(intentHandler.lot);
            updateCommissionDisplay(intentHandler.lot);
        }
        else {
            // A close order may not exceed the Intent's lot. If the product minimum is larger, the
            // minimum is lowered to that lot. Example: product minimum 1 and lot 0.5 give the
            // range (0.50-0.50).
            double min = product.getNativeMinLot();
            double max = intentHandler.lot;
            if (min > max)
                min = max;
            lotEdit.setMax(max);
            lotEdit.setMin(min);
            lotEdit.setMinSteps(product.getNativeUnitLot());
            if (resetDefaults)
                lotEdit.setText(StringFormatter.formatDecimal(intentHandler.lot));
            lotRangeText.setText(String.format("(%.2f-%.2f)", min, max));

            int side = getSelectedDirection();
            priceRangeConverter.calculate(product, askPrice, bidPrice, side, intentHandler.orderType);
        }
        // Runs last, so the converter sees the product fetched at the top of this method.
        applyPriceRanges(resetDefaults);
    }

    /**
     * Rows are only hidden here, apart from the margin and commission rows and, for an advance
     * order, the price rows of both legs, which follow the two spinners on every selection.
     */
    private void updateRowVisibility() {
        // Non-advance orders use the Intent's order type; advance orders take it from the open-leg
        // spinner below.
        int orderType = intentHandler.orderType;
        if (!intentHandler.advanceOrder) {
            rowCloseLimit.setVisibility(View.GONE);
            rowCloseTrigger.setVisibility(View.GONE);
            rowCloseLimitOnly.setVisibility(View.GONE);
            rowCloseTriggerOnly.setVisibility(View.GONE);
        } else {
            // These casts rely on the ComboboxItem adapters set in bindViews.
            orderType = ((OrderSettingActivity.ComboboxItem) orderTypeSpinner.getSelectedItem()).getCode();
            int closeOrderType = ((OrderSettingActivity.ComboboxItem) closeOrderTypeSpinner.getSelectedItem()).getCode();
            rowLimit.setVisibility(View.VISIBLE);
            rowTriggerOnly.setVisibility(View.VISIBLE);
            // Close leg code 1 hides the trigger-only row, code 2 hides the limit-only row, and
            // code 3 shows both.
            rowCloseLimitOnly.setVisibility(closeOrderType != 2 ? View.VISIBLE : View.GONE);
            rowCloseTriggerOnly.setVisibility(closeOrderType != 1 ? View.VISIBLE : View.GONE);
        }

        rowHidden.setVisibility(View.GONE);

        // Margin and commission are computed only while their rows are visible, so hiding a row
        // here also stops its figures from updating.
        if (intentHandler.showMarginInfo())
        	marginRow.setVisibility(View.VISIBLE);

        // Type 0 hides every limit row and is the only type that can show commission. Types 1 to 3
        // hide rowTrigger; 1 and 2 also hide rowTriggerCombo. Codes outside 0 to 3 hide nothing
        // more.
        switch (orderType) {
            case 0:
                rowLimit.setVisibility(View.GONE);
                rowTriggerOnly.setVisibility(View.GONE);
                rowLimitCombo.setVisibility(View.GONE);
                if (intentHandler.showMarginInfo())
                	rowCommission.setVisibility(View.VISIBLE);
                break;
            case 1:
                rowTrigger.setVisibility(View.GONE);
                rowTriggerOnly.setVisibility(View.GONE);
                rowTriggerCombo.setVisibility(View.GONE);
                break;
            case 2:
                rowTrigger.setVisibility(View.GONE);
                rowLimit.setVisibility(View.GONE);
                rowTriggerCombo.setVisibility(View.GONE);
                break;
            case 3:
                rowTrigger.setVisibility(View.GONE);
                rowTriggerCombo.setVisibility(View.GONE);
                break;
            default:
                break;
        }

    }

    /**
     * Copies both change directions and the new, bid and ask prices from ProductMgr into the
     * cache. Price pushes pass msgWhat 0, and product, user and order events pass 1 for the larger
     * rebuild.
     */
    private void updateQuote(String symbolPt, boolean updateUI, int msgWhat) {
        askChangeDirection = ProductMgr.getPriceAskChangeDirection(symbolPt);
        bidChangeDirection = ProductMgr.getPriceBidChangeDirection(symbolPt);
        newPrice = ProductMgr.getPriceNewPrice(symbolPt);
        bidPrice = ProductMgr.getPriceBidPrice(symbolPt);
        askPrice = ProductMgr.getPriceAskPrice(symbolPt);

        // The redraw happens through the handler, on the thread that built it in onCreate, not on
        // the caller's thread.
        if (updateUI && handler != null)
            handler.sendEmptyMessage(msgWhat);
    }

    /**
     * Margin is the product's initial margin times the lot. Example: 200 × 1.5 gives 300.
     */
    private void updateMarginDisplay(double lot) {
        if (marginRow.getVisibility() == View.VISIBLE) {
        	double productMargin = ProductMgr.getProductInitialMargin(product.getProductCode());
            double margin = productMargin * lot;
            marginText.setText(StringFormatter.formatAmount(margin));
        }
    }

    /**
     * Missing or empty text counts as a lot of 0, so the margin shows 0 rather than keeping a
     * stale value.
     */
    private void updateMarginFromText(String volumeStr) {
        if (marginRow.getVisibility() == View.VISIBLE) {
            double lot = 0;
            if (volumeStr != null && !volumeStr.isEmpty())
                lot = StringParser.toDouble(volumeStr);
            updateMarginDisplay(lot);
        }
    }
    /**
     * Commission is the product's native commission times the lot, shown as a magnitude. Example:
     * a negative total of -12.5 is shown as 12.5.
     */
    private void updateCommissionDisplay(double lot) {
        if (rowCommission.getVisibility() == View.VISIBLE) {
            double commission = product.getNativeCommission() * lot;
            if (DoubleConverter.isPositive(commission))
                commissionText.setText(StringFormatter.formatAmount(commission));
            else
                commissionText.setText(StringFormatter.formatAmount(-commission));
        }
    }

    private void updateCommissionFromText(String volumeStr) {
        if (rowCommission.getVisibility() == View.VISIBLE) {
            double lot = 0;
            if (volumeStr != null && !volumeStr.isEmpty())
                lot = StringParser.toDouble(volumeStr);
            updateCommissionDisplay(lot);
        }
    }

    /**
     * The new-price indicator shows ask for direction 0, bid for 1 and the last price otherwise,
     * with change direction 0. The two side indicators get the cached prices with their change
     * directions.
     */
    final void updatePriceIndicators() {
        double price;
        switch (getSelectedDirection()) {
            case 0:
                price = askPrice;
                break;
            case 1:
                price = bidPrice;
                break;
            default:
                price = newPrice;
                break;
        }
        newPriceIndicator.updatePrice(intentHandler.precision, price, 0);

        askIndicator.updatePrice(intentHandler.precision, bidPrice, bidChangeDirection);
        bidIndicator.updatePrice(intentHandler.precision, askPrice, askChangeDirection);

        // Margin and commission are refreshed with every quote, from whatever lot text is present
        // at the time.
        String volumeText = lotEdit.getText().toString();
        updateMarginFromText(volumeText);
        updateCommissionFromText(volumeText);
    }

    /**
     * Every id here must exist in the resolved layout. Nothing below checks for null, and later
     * methods dereference these fields directly.
     */
    private void bindViews() {
        pipValueText = (TextView) findViewById(2131165298);
        titleText = (TextView) findViewById(2131165281);
        rowTrigger = (View) findViewById(2131165299);
        rowCloseLimit = (View) findViewById(2131165301);
        rowCloseTrigger = (View) findViewById(2131165321);
        rowHidden = (View) findViewById(2131165303);
        rowLimit = (View) findViewById(2131165313);
        rowTriggerOnly = (View) findViewById(2131165317);
        rowCloseLimitOnly = (View) findViewById(2131165323);
        rowCloseTriggerOnly = (View) findViewById(2131165327);
        rowPips = (View) findViewById(2131165331);
        rowTriggerCombo = (View) findViewById(2131165340);
        rowLimitCombo = (View) findViewById(2131165337);
        marginRow = (View) findViewById(2131165333);
        rowCommission = (View) findViewById(2131165335);

        askIndicator = (PriceIndicator) findViewById(2131165214);
        bidIndicator = (PriceIndicator) findViewById(2131165215);
        newPriceIndicator = (PriceIndicator) findViewById(2131165300);
        limitRangeText = (TextView) findViewById(2131165316);
        triggerRangeText = (TextView) findViewById(2131165320);
        closeLimitRangeText = (TextView) findViewById(2131165326);
        closeTriggerRangeText = (TextView) findViewById(2131165330);
        rangeText = (TextView) findViewById(2131165343);
        lotRangeText = (TextView) findViewById(2131165312);
        marginText = (TextView) findViewById(2131165334);
        commissionText = (TextView) findViewById(2131165336);

        lotEdit = (AdjustableNumericEdit) findViewById(2131165311);
        limitPriceEdit = (AdjustableNumericEdit) findViewById(2131165315);
        triggerPriceEdit = (AdjustableNumericEdit) findViewById(2131165319);
        closeLimitEdit = (AdjustableNumericEdit) findViewById(2131165325);
        closeTriggerEdit = (AdjustableNumericEdit) findViewById(2131165329);
        trailingPipsInput = (NumberInput) findViewById(2131165332);
        rangeEdit = (AdjustableNumericEdit) findViewById(2131165342);

        primaryButton = (Button) findViewById(2131165226);
        secondaryButton = (Button) findViewById(2131165225);

        validTypeGroup = (RadioGroup) findViewById(2131165222);
        dayValidButton = (RadioButton) findViewById(2131165224);
        gtcValidButton = (RadioButton) findViewById(2131165223);
        validTypeText = (TextView) findViewById(2131165339);

        // The item codes match the order type numbers used by updateRowVisibility and the combo
        // submit paths. Only the close leg offers code 3.
        OrderSettingActivity.ComboboxItem[] dataObjects = {
                new OrderSettingActivity.ComboboxItem(1, getString(2131296284)),
                new OrderSettingActivity.ComboboxItem(2, getString(2131296283))
        };
        OrderSettingActivity.ComboboxItem[] dataObjectsAll = {
                new OrderSettingActivity.ComboboxItem(1, getString(2131296284)),
                new OrderSettingActivity.ComboboxItem(2, getString(2131296283)),
                new OrderSettingActivity.ComboboxItem(3, getString(2131296285)) };

        int layoutId;
        // The spinner item layout depends on API level and goes through GTLayoutMgr like the main
        // layout.
        if (Build.VERSION.SDK_INT <= 10)
            layoutId = GTLayoutMgr.getLayoutId(2130903057);
        else
            layoutId = GTLayoutMgr.getLayoutId(2130903056);

        // Only the open-leg spinner uses the two-item list.
        ArrayAdapter<OrderSettingActivity.ComboboxItem> adapter = new ArrayAdapter<OrderSettingActivity.ComboboxItem>(this, layoutId, dataObjects);

        orderTypeSpinner = (Spinner) findViewById(2131165302);
        orderTypeSpinner.setAdapter(adapter);
        orderTypeSpinner.setOnItemSelectedListener(spinnerSelectedListener);

        ArrayAdapter<OrderSettingActivity.ComboboxItem> adapter2 = new ArrayAdapter<OrderSettingActivity.ComboboxItem>(this, layoutId, dataObjectsAll);
        closeOrderTypeSpinner = (Spinner) findViewById(2131165322);
        closeOrderTypeSpinner.setAdapter(adapter2);
        closeOrderTypeSpinner.setOnItemSelectedListener(spinnerSelectedListener);

        // All seven inputs get the listener that redraws labels, margin and commission. Only the
        // four price inputs also get the watcher that is gated on the submitting flag and on
        // isResumed.
        lotEdit.setAfterTextChangedListener(textChangedListener);
        limitPriceEdit.setAfterTextChangedListener(textChangedListener);
        triggerPriceEdit.setAfterTextChangedListener(textChangedListener);
        closeLimitEdit.setAfterTextChangedListener(textChangedListener);
        closeTriggerEdit.setAfterTextChangedListener(textChangedListener);
        trailingPipsInput.setAfterTextChangedListener(textChangedListener);
        rangeEdit.setAfterTextChangedListener(textChangedListener);

        limitPriceEdit.addTextChangedListener(inputTextWatcher);
        triggerPriceEdit.addTextChangedListener(inputTextWatcher);
        closeLimitEdit.addTextChangedListener(inputTextWatcher);
        closeTriggerEdit.addTextChangedListener(inputTextWatcher);

        // A long press on a price field offers the price a step off the bid or the ask.
        registerForContextMenu(limitPriceEdit.getNumericInput());
        registerForContextMenu(triggerPriceEdit.getNumericInput());
        registerForContextMenu(closeLimitEdit.getNumericInput());
        registerForContextMenu(closeTriggerEdit.getNumericInput());

        // Both buttons share one listener, which branches on the tag set on each button.
        primaryButton.setOnClickListener(buttonClickListener);
        secondaryButton.setOnClickListener(buttonClickListener);
    }

    private void updateBanner() {
        View bannerView = findViewById(2131165293);
        TextView bannerTitle = (TextView) findViewById(2131165294);
        if (bannerView != null && bannerTitle != null) {
            if (GTConfig.getInstance().isDemoAccount()) {
                // The demo banner text is 9.5 for the en_US language and 14 for any other.
                float textSize = GTConfig.getInstance().getLanguage().equals("en_US") == true ? 9.5f : 14.0f;
                bannerView.setVisibility(View.VISIBLE);
                bannerTitle.setVisibility(View.VISIBLE);
                bannerTitle.setTextSize(textSize);
            } else {
                bannerView.setVisibility(View.GONE);
                bannerTitle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the read-only view for cancelling an order. Everything is disabled, range hints are
     * hidden, the existing orders' prices are filled in, validity is shown as text, and the
     * secondary button becomes cancel. A null open order ends the screen.
     */
    public void showOrderEditing(Order openOrder, Order closeOrder) {
        if (openOrder == null) {
            finish();
            return;
        }

        lotEdit.setEnabled(false);
        trailingPipsInput.setEnabled(false);
        rangeEdit.setEnabled(false);
        validTypeGroup.setEnabled(false);

        orderTypeSpinner.setEnabled(false);
        closeOrderTypeSpinner.setEnabled(false);

        limitPriceEdit.setEnabled(false);
        triggerPriceEdit.setEnabled(false);
        closeLimitEdit.setEnabled(false);
        closeTriggerEdit.setEnabled(false);

        limitRangeText.setVisibility(View.GONE);
        triggerRangeText.setVisibility(View.GONE);

        closeLimitRangeText.setVisibility(View.GONE);
        closeTriggerRangeText.setVisibility(View.GONE);

        rangeText.setVisibility(View.GONE);
        rangeEdit.setVisibility(View.GONE);
        lotRangeText.setVisibility(View.GONE);

        if (openOrder != null) {
            lotEdit.setTextAndDisable(StringFormatter.formatDecimal(openOrder.getLot()));

            // Type 1 shows the limit price, type 2 shows the order's price in the trigger input,
            // and type 3 shows both. Each single-price type hides the row of the other price.
            if (openOrder.getOrderType() == 1) {
                limitPriceEdit.setText(intentHandler.precision.format(openOrder.getLimitPrice()));
                rowTriggerOnly.setVisibility(View.GONE);
            } else if (openOrder.getOrderType() == 2) {
                rowLimit.setVisibility(View.GONE);
                triggerPriceEdit.setText(intentHandler.precision.format(openOrder.getPrice()));
            } else if (openOrder.getOrderType() == 3) {
                limitPriceEdit.setText(intentHandler.precision.format(openOrder.getLimitPrice()));
                triggerPriceEdit.setText(intentHandler.precision.format(openOrder.getPrice()));
            }
        }
        // The close leg is filled only for advance orders that have a related order.
        if (closeOrder != null && intentHandler.advanceOrder) {
            if (closeOrder.getOrderType() == 1) {
                closeLimitEdit.setText(intentHandler.precision.format(closeOrder.getLimitPrice()));
                rowCloseTriggerOnly.setVisibility(View.GONE);
            } else if (closeOrder.getOrderType() == 2) {
                rowCloseLimitOnly.setVisibility(View.GONE);
                closeTriggerEdit.setText(intentHandler.precision.format(closeOrder.getPrice()));
            } else if (closeOrder.getOrderType() == 3) {
                closeLimitEdit.setText(intentHandler.precision.format(closeOrder.getLimitPrice()));
                closeTriggerEdit.setText(intentHandler.precision.format(closeOrder.getPrice()));
            }
        }

        // Validity type 4 shows one label text; any other type shows the other. The radio group is
        // hidden, so the label is all the user sees.
        if (openOrder != null && openOrder.getValidType() == 4) {
            dayValidButton.setChecked(true);
            dayValidButton.setEnabled(false);
            dayValidButton.setVisibility(View.GONE);
            gtcValidButton.setVisibility(View.GONE);
            validTypeGroup.setVisibility(View.GONE);

            validTypeText.setText(getString(2131296303));
            validTypeText.setVisibility(View.VISIBLE);
        } else {
            gtcValidButton.setChecked(true);
            gtcValidButton.setEnabled(false);
            gtcValidButton.setVisibility(View.GONE);
            dayValidButton.setVisibility(View.GONE);
            validTypeGroup.setVisibility(View.GONE);

            validTypeText.setText(getString(2131296302));
            validTypeText.setVisibility(View.VISIBLE);
        }

        validTypeGroup.setEnabled(false);

        // With this tag, the secondary button submits a cancel (act 310) for the existing order.
        primaryButton.setText(getString(2131296299));
        secondaryButton.setText(getString(2131296301));
        primaryButton.setTag(TAG_CONFIRM);
        secondaryButton.setTag(TAG_CANCEL);

    }

    /**
     * Like showOrderEditing, but the price inputs, their range labels and the trailing-pips input
     * stay enabled so the prices can be changed. The secondary button then submits a modification.
     */
    public void showCloseOrderEditing(Order openOrder, Order closeOrder) {
        if (openOrder == null) {
            finish();
            return;
        }

        // Lot, range, validity and order types of an existing order stay fixed here; only the
        // prices are editable.
        lotEdit.setEnabled(false);
        rangeEdit.setEnabled(false);
        validTypeGroup.setEnabled(false);

        orderTypeSpinner.setEnabled(false);
        closeOrderTypeSpinner.setEnabled(false);

        rangeText.setVisibility(View.GONE);
        rangeEdit.setVisibility(View.GONE);
        lotRangeText.setVisibility(View.GONE);

        if (openOrder != null) {
            lotEdit.setTextAndDisable(StringFormatter.formatDecimal(openOrder.getLot()));

            if (openOrder.getOrderType() == 1) {
                limitPriceEdit.setText(intentHandler.precision.format(openOrder.getLimitPrice()));
                rowTriggerOnly.setVisibility(View.GONE);
            } else if (openOrder.getOrderType() == 2) {
                rowLimit.setVisibility(View.GONE);
                triggerPriceEdit.setText(intentHandler.precision.format(openOrder.getPrice()));
            } else if (openOrder.getOrderType() == 3) {
                limitPriceEdit.setText(intentHandler.precision.format(openOrder.getLimitPrice()));
                triggerPriceEdit.setText(intentHandler.precision.format(openOrder.getPrice()));
            }
        }
        if (closeOrder != null && intentHandler.advanceOrder) {
            if (closeOrder.getOrderType() == 1) {
                closeLimitEdit.setText(intentHandler.precision.format(closeOrder.getLimitPrice()));
                rowCloseTriggerOnly.setVisibility(View.GONE);
            } else if (closeOrder.getOrderType() == 2) {
                rowCloseLimitOnly.setVisibility(View.GONE);
                closeTriggerEdit.setText(intentHandler.precision.format(closeOrder.getPrice()));
            } else if (closeOrder.getOrderType() == 3) {
                closeLimitEdit.setText(intentHandler.precision.format(closeOrder.getLimitPrice()));
                closeTriggerEdit.setText(intentHandler.precision.format(closeOrder.getPrice()));
            }
        }

        if (openOrder != null && openOrder.getValidType() == 4) {
            dayValidButton.setChecked(true);
            dayValidButton.setEnabled(false);
            gtcValidButton.setVisibility(View.GONE);
            dayValidButton.setVisibility(View.GONE);
            validTypeGroup.setVisibility(View.GONE);

            validTypeText.setText(getString(2131296303));
            validTypeText.setVisibility(View.VISIBLE);
        } else {
            gtcValidButton.setChecked(true);
            gtcValidButton.setEnabled(false);
            gtcValidButton.setVisibility(View.GONE);
            dayValidButton.setVisibility(View.GONE);
            validTypeGroup.setVisibility(View.GONE);

            validTypeText.setText(getString(2131296302));
            validTypeText.setVisibility(View.VISIBLE);
        }

        validTypeGroup.setEnabled(false);

        // The tag routes a click to submitModifyOrder or, for advance orders, to
        // submitModifyBothOrder.
        primaryButton.setText(getString(2131296299));
        secondaryButton.setText(getString(2131296300));
        primaryButton.setTag(TAG_CONFIRM);
        secondaryButton.setTag(TAG_CANCEL_CLOSE);

    }

    /**
     * Recalculates the converter for the current side and order type, sets every price input to
     * the tick step with a floor of 0, and on reset fills the converter's default prices.
     */
    private void applyPriceRanges(boolean resetDefaults) {
        priceRangeConverter.calculate(product, askPrice, bidPrice, getSelectedDirection(), intentHandler.orderType);

        double stepSize = DoubleConverter.roundPrice(product.getDigits(), product.getNativeTickSize());
        limitPriceEdit.setMinSteps(stepSize);
        // No upper limit is set on the price inputs, so the displayed range labels are only shown
        // as hints there.
        limitPriceEdit.setMin(0.0);
        triggerPriceEdit.setMinSteps(stepSize);
        triggerPriceEdit.setMin(0.0);
        closeLimitEdit.setMinSteps(stepSize);
        closeLimitEdit.setMin(0.0);
        closeTriggerEdit.setMinSteps(stepSize);
        closeTriggerEdit.setMin(0.0);

        if (resetDefaults) {
            ProductPrecision precision = intentHandler.precision;
            limitPriceEdit.setText(precision.format(priceRangeConverter.defaultLimitPrice));
            triggerPriceEdit.setText(precision.format(priceRangeConverter.defaultTriggerPrice));
            closeLimitEdit.setText(precision.format(priceRangeConverter.defaultClosePrice));
            // Both close-leg inputs start from the same default close price.
            closeTriggerEdit.setText(precision.format(priceRangeConverter.defaultClosePrice));
        }
    }

    /**
     * Redraws each of the four hints from the converter. A range with isLowerBound true reads ">=
     * price", otherwise "<= price". Example: limit price 1.2345, not a lower bound, shows "<=
     * 1.2345" formatted by precision.
     */
    final void updatePriceRangeLabels() {
        int side = getSelectedDirection();
        priceRangeConverter.calculate(product, askPrice, bidPrice, side, intentHandler.orderType);

        ProductPrecision precision = intentHandler.precision;
        String conditionText = !priceRangeConverter.limitRange.isLowerBound ? "<= "
                + precision.format(priceRangeConverter.limitRange.price) : ">= " + precision.format(priceRangeConverter.limitRange.price);
        limitRangeText.setText(conditionText);
        conditionText = !priceRangeConverter.triggerRange.isLowerBound ? "<= "
                + precision.format(priceRangeConverter.triggerRange.price) : ">= " + precision.format(priceRangeConverter.triggerRange.price);
        triggerRangeText.setText(conditionText);
        conditionText = !priceRangeConverter.closeLimitRange.isLowerBound ? "<= "
                + precision.format(priceRangeConverter.closeLimitRange.price) : ">= " + precision.format(priceRangeConverter.closeLimitRange.price);
        closeLimitRangeText.setText(conditionText);
        conditionText = !priceRangeConverter.closeTriggerRange.isLowerBound ? "<= "
                + precision.format(priceRangeConverter.closeTriggerRange.price) : ">= " + precision.format(priceRangeConverter.closeTriggerRange.price);
        closeTriggerRangeText.setText(conditionText);
    }

    // validates the order, shows the error of a failed check and returns the check result
    private int handleOrderCheckResult(GTServerMessage.PlaceOrderMsg msg) {

        // The product is refetched by code so validation uses current limits even if no product
        // push has arrived.
        product = ProductMgr.getInstance().getProduct(product.getProductCode());
        orderLogic.setProduct(product);
        int result = orderLogic.validateOrder(msg, askPrice, bidPrice);

        // Callers send the request only on 0 and open the pending-order dialog on 8. Every other
        // result, including 13 after its warning, stops the submission, and the form can be
        // submitted again.
        if (result != 0)
            submitting = false;
        // Each failing result shows one error dialog. Results 1 to 4 and 9 share one message; 12
        // and 13 format extra data into theirs; results with no case, such as 8, show nothing
        // here.
        switch (result) {
            case 1:
                showTradeError(msg, GTErrorCode.getInstance().getErrorMessage(getResources(), 10209));
                break;
            case 2:
                showTradeError(msg, GTErrorCode.getInstance().getErrorMessage(getResources(), 10209));
                break;
            case 3:
                showTradeError(msg, GTErrorCode.getInstance().getErrorMessage(getResources(), 10209));
                break;
            // 9: a close price of an advance order is missing or out of range
            case 9:
            case 4:
                showTradeError(msg, GTErrorCode.getInstance().getErrorMessage(getResources(), 10209));
                break;
            case 5:
                showTradeError(msg, GTErrorCode.getInstance().getErrorMessage(getResources(), 10207));
                break;
            case 6:
                showTradeError(msg, GTErrorCode.getInstance().getErrorMessage(getResources(), 10221));
                break;
            case 7:
                showTradeError(msg, GTErrorCode.getInstance().getErrorMessage(getResources(), 10220));
                break;
            case 10:
                showTradeError(msg, GTErrorCode.getInstance().getErrorMessage(getResources(), 10210));
                break;
            case 11:
                showTradeError(msg, GTErrorCode.getInstance().getErrorMessage(getResources(), 10235));
                break;
            case 12: {
                // The allowed range comes from the bound strings on the message, which only
                // placeNewOrder fills in.
                String rangeStr = String.format("%s - %s", msg.rangeMinStr, msg.rangeMaxStr);
                String errorMessage = String.format(GTErrorCode.getInstance().getErrorMessage(getResources(), 10208), rangeStr);
                showTradeError(msg, errorMessage);
            }
                break;
            case 13: {
                // Available credit is the account's native credit minus this order's commission.
                // Example: 1000 − 10 gives 990, and an active position or open orders adding a
                // minimum of 50 give 1040.
                double commission = UserMgr.getInstance().calcCommission(msg.symbol, msg.tradeDirection, msg.volume);
                double availCredit = UserMgr.getInstance().getNativeAvailCredit() - commission;

                // an active position or existing orders of the symbol add its minimum invested credit
                boolean isReversedDirection = UserMgr.getInstance().isPortfolioActive(msg.symbol);
                boolean hasExistingOrder = UserMgr.getInstance().getNumOfProductOrders(msg.symbol) > 0;
                if (isReversedDirection || hasExistingOrder) {
                    double minProductInvestedCredit = UserMgr.getInstance().getProductInvestedCreditMin(msg.symbol);
                    availCredit = availCredit + minProductInvestedCredit;
                }

                // If the converter's minimum credit exceeds the available credit at 2 decimals, an
                // error is shown. Example: 1100 against 1040 fails; otherwise the warning dialog
                // shows 1040.
                if (DoubleConverter.isGreaterAtScale(priceRangeConverter.minCredit, availCredit, 2)) {
                    showTradeError(msg, GTErrorCode.getInstance().getErrorMessage(getResources(), 10235));
                } else {
                    String warningStr = String.format(getString(2131296316), StringFormatter.formatDecimal(availCredit));
                    TradeResultDialog dialog = CashTradeResultDialog.create(OrderSettingActivity.this, false, warningStr);
                    dialog.setPositiveButton(getString(2131296355), true);
                    dialog.setConfirmMode(true);
                    dialog.setWarningMode(true);
                    // Closing the warning does nothing: the check already returned 13, so the
                    // order stays unsent.
                    dialog.setOnDismissListener(new TradeResultDialog.OnDismissListener() {
                        @Override
                        public void onDismiss(boolean modified) {
                        }
                    });
                    dialog.showPlaceOrderResult(msg);
                    dialog.show(OrderSettingActivity.this, getSupportFragmentManager());
                }
            }
                break;
            case 14:
                showTradeError(msg, GTErrorCode.getInstance().getErrorMessage(getResources(), 10235));
                break;
            default:
                break;
        }

        return result;
    }

    @SuppressLint("DefaultLocale")
    private boolean checkOrderWager(GTServerMessage.PlaceOrderMsg msg) {
        // Applies only to orders without a target order. A failed check shows the credit bounds,
        // clears the submitting flag and returns false.
        boolean rt = true;
        if (msg.targetoid == null || msg.targetoid.isEmpty()) {
            boolean isLot = false;
            // An order opposite to the open position, with volume no larger than the position lot,
            // is checked with the lot flag set.
            if (msg.tradeDirection != UserMgr.getInstance().getPortfolioDirection(msg.symbol) && msg.volume <= UserMgr.getInstance().getPortfolioLot(msg.symbol))
                isLot = true;
            if (!orderLogic.checkPrice(msg.wager, msg.orderType, isLot)) {
                String minMaxStr = String.format("(%.2f-%.2f)", priceRangeConverter.minCredit, priceRangeConverter.maxCredit);
                showTradeError(msg, String.format(getString(2131296559), minMaxStr));
                submitting = false;
                rt = false;
            }
        }

        return rt;
    }

    /**
     * Sends a price change (act 314) for a single existing order. Order id, type, lot, direction,
     * validity and position direction come from that order; only the prices come from the form.
     */
    final void submitModifyOrder() {
        submitting = true;
        GTServerMessage reqMsg = GTServerMessage.create(314);
        GTServerMessage.ModifyOrderMsg modifyOrderMsg = (GTServerMessage.ModifyOrderMsg) reqMsg.request;
        try {
            Order order = intentHandler.existingOrder;
            modifyOrderMsg.OrderID = order.getOrderId();
            int orderType = order.getOrderType();
            String limitVal = limitPriceEdit.getText().toString();
            String stopVal = triggerPriceEdit.getText().toString();

            // An empty price input is sent on to validation as -1, and the price the type does not
            // use is 0. Types other than 1 to 3 leave both prices at the message's own values.
            if (orderType == 1) // Existing Order Limit (Tag = 1)
            {
                if (limitVal != null && !limitVal.isEmpty())
                    modifyOrderMsg.limitprice = StringParser.toDouble(limitVal);
                else
                    modifyOrderMsg.limitprice = -1;
                modifyOrderMsg.triggerprice = 0;
            } else // (Tag = 2)
            if (orderType == 2) {
                modifyOrderMsg.limitprice = 0;
                if (stopVal != null && !stopVal.isEmpty())
                    modifyOrderMsg.triggerprice = StringParser.toDouble(stopVal);
                else
                    modifyOrderMsg.triggerprice = -1;
            } else if (orderType == 3) {
                if (limitVal != null && !limitVal.isEmpty())
                    modifyOrderMsg.limitprice = StringParser.toDouble(limitVal);
                else
                    modifyOrderMsg.limitprice = -1;
                if (stopVal != null && !stopVal.isEmpty())
                    modifyOrderMsg.triggerprice = StringParser.toDouble(stopVal);
                else
                    modifyOrderMsg.triggerprice = -1;
            }

            DebugLog.info(logTag, "Limit Price = " + modifyOrderMsg.limitprice);

            // The market price, range, target and wager are zero or empty for a modification, so
            // validation judges only the new prices.
            modifyOrderMsg.price = 0;
            if (intentHandler.needsConfirm) {
                int pips = (int) StringParser.toDouble(trailingPipsInput.getText().toString());
                if (pips > 0)
                    modifyOrderMsg.tspips = pips;
            }
            modifyOrderMsg.isCloseOrder = intentHandler.closeOrder;
            modifyOrderMsg.isModifyOrder = intentHandler.modifyOrder;
            modifyOrderMsg.volume = order.getLot();
            modifyOrderMsg.range = 0;
            modifyOrderMsg.tradeDirection = order.getTradeDirection();
            modifyOrderMsg.targetoid = "";
            modifyOrderMsg.symbol = intentHandler.symbol;
            modifyOrderMsg.expiration = order.getValidType();
            modifyOrderMsg.isAdvOrder = 0;
            modifyOrderMsg.orderType = orderType;
            modifyOrderMsg.positionDir = order.getPositionDirection();
            modifyOrderMsg.wager = 0;

            // Result 8 opens the pending-order dialog with the whole request, and 0 sends it. Any
            // other result has already shown its error and cleared the flag in
            // handleOrderCheckResult.
            int result = handleOrderCheckResult(modifyOrderMsg);
            if (result == 8) {
                PopupPendingOrderExistDialog dlg = PopupPendingOrderExistDialog.create(this, pendingOrderAction, reqMsg);
                dlg.show(this, getSupportFragmentManager());
            } else if (result == 0) {
                // The same request settings are used by every send path: a poll count of 300, a
                // progress message that cannot be cancelled, and three server statuses remapped to
                // display codes.
                GTReqServerTask.RequestTaskConfig requestTaskConfig = GTReqServerTask.RequestTaskConfig.createDefault();
                requestTaskConfig.setPollCount(300);
                requestTaskConfig.setDialogMessage(getString(2131297012));
                requestTaskConfig.setCancelable(false);
                requestTaskConfig.addStatusMapping(10004, 10215);
                requestTaskConfig.addStatusMapping(10003, 10215);
                requestTaskConfig.addStatusMapping(10001, 10237);
                GTManager.getInstance().sendRequest(this, replyListener, reqMsg, requestTaskConfig);

                // Unsubscribing after the send means the order change this request causes cannot
                // close the screen through a push; replyListener decides on the reply.
                pushSubscriber.unsubscribe();
            } else {
                DebugLog.info(logTag, "checkOrderVaild false");
            }
        } catch (Exception ex) {
            // Any exception while building or checking the request, such as a null order, stops
            // the submission with the flag cleared; nothing is sent.
            DebugLog.info(logTag, "Invalid Parameter for Placing Order");
            submitting = false;
        }
    }

    /**
     * Sends a combo modification (act 314, advance flag 1) with new prices for both the open order
     * and the related close order. Each leg's type comes from its existing order.
     */
    final void submitModifyBothOrder() {
        submitting = true;
        GTServerMessage reqMsg = GTServerMessage.create(314);
        GTServerMessage.ModifyOrderMsg modifyOrderMsg = (GTServerMessage.ModifyOrderMsg) reqMsg.request;
        try {
            Order openOrder = intentHandler.existingOrder;
            modifyOrderMsg.OrderID = openOrder.getOrderId();
            int orderType = openOrder.getOrderType();
            if (orderType == 1) // Existing Order Limit (Tag = 1)
            {
                modifyOrderMsg.limitprice = StringParser.toDouble(limitPriceEdit.getText().toString());
                modifyOrderMsg.triggerprice = 0;
            } else // (Tag = 2)
            if (orderType == 2) {
                modifyOrderMsg.limitprice = 0;
                modifyOrderMsg.triggerprice = StringParser.toDouble(triggerPriceEdit.getText().toString());
            } else if (orderType == 3) {
                modifyOrderMsg.limitprice = StringParser.toDouble(limitPriceEdit.getText().toString());
                modifyOrderMsg.triggerprice = StringParser.toDouble(triggerPriceEdit.getText().toString());
            }
            // A missing related order throws here, which the catch below turns into a cleared flag
            // with nothing sent.
            Order closeOrder = intentHandler.relatedOrder;
            int closeOrderType = closeOrder.getOrderType();
            if (closeOrderType == 1) // Existing Order Limit (Tag = 1)
            {
                modifyOrderMsg.closelimitprice = StringParser.toDouble(closeLimitEdit.getText().toString());
                modifyOrderMsg.closetriggerprice = 0;
            } else // (Tag = 2)
            if (closeOrderType == 2) {
                modifyOrderMsg.closelimitprice = 0;
                modifyOrderMsg.closetriggerprice = StringParser.toDouble(closeTriggerEdit.getText().toString());
            } else if (closeOrderType == 3) {
                modifyOrderMsg.closelimitprice = StringParser.toDouble(closeLimitEdit.getText().toString());
                modifyOrderMsg.closetriggerprice = StringParser.toDouble(closeTriggerEdit.getText().toString());
            }

            DebugLog.info(logTag, "Limit Price = " + modifyOrderMsg.limitprice);

            modifyOrderMsg.price = 0;
            if (intentHandler.needsConfirm) {
                int pips = (int) StringParser.toDouble(trailingPipsInput.getText().toString());
                if (pips > 0)
                    modifyOrderMsg.tspips = pips;
            }
            modifyOrderMsg.volume = openOrder.getLot();
            modifyOrderMsg.range = 0;
            modifyOrderMsg.tradeDirection = openOrder.getTradeDirection();
            modifyOrderMsg.targetoid = "";
            modifyOrderMsg.symbol = intentHandler.symbol;
            modifyOrderMsg.expiration = openOrder.getValidType();
            modifyOrderMsg.isAdvOrder = 1; // Combo Order
            modifyOrderMsg.orderType = orderType;
            modifyOrderMsg.closeOrderType = closeOrderType;
            modifyOrderMsg.positionDir = openOrder.getPositionDirection();
            modifyOrderMsg.wager = 0;

            // The same result handling as submitModifyOrder follows: 8 opens the dialog, 0 sends,
            // anything else stops.
            int result = handleOrderCheckResult(modifyOrderMsg);

            if (result == 8) {
                PopupPendingOrderExistDialog dlg = PopupPendingOrderExistDialog.create(this, pendingOrderAction, reqMsg);
                dlg.show(this, getSupportFragmentManager());
            } else if (result == 0) {
                GTReqServerTask.RequestTaskConfig requestTaskConfig = GTReqServerTask.RequestTaskConfig.createDefault();
                requestTaskConfig.setPollCount(300);
                requestTaskConfig.setDialogMessage(getString(2131297012));
                requestTaskConfig.setCancelable(false);
                requestTaskConfig.addStatusMapping(10004, 10215);
                requestTaskConfig.addStatusMapping(10003, 10215);
                requestTaskConfig.addStatusMapping(10001, 10237);
                GTManager.getInstance().sendRequest(this, replyListener, reqMsg, requestTaskConfig);

                pushSubscriber.unsubscribe();
            } else {
                DebugLog.info(logTag, "checkOrderVaild false");
            }
        } catch (Exception ex) {
            DebugLog.info(logTag, "Invalid Parameter for Placing Order");
            submitting = false;
        }
    }

    /**
     * Cancels the order of the read-only view (act 310). An advance order's close leg goes with it.
     */
    final void submitCancelOrder() {
        submitting = true;
        GTServerMessage reqMsg = GTServerMessage.create(310);
        GTServerMessage.CancelOrderMsg cancelOrderMsg = (GTServerMessage.CancelOrderMsg) reqMsg.request;
        Order order = intentHandler.existingOrder;
        cancelOrderMsg.symbol = intentHandler.symbol;
        // The cancel request names the order by getOrderOid, while the modify requests use
        // getOrderId.
        cancelOrderMsg.oid = order.getOrderOid();
        cancelOrderMsg.tradeDirection = order.getTradeDirection();
        cancelOrderMsg.orderType = order.getOrderType();

        // The cancel is sent without any validation step, and its reply goes to replyListener like
        // the others.
        GTReqServerTask.RequestTaskConfig requestTaskConfig = GTReqServerTask.RequestTaskConfig.createDefault();
        requestTaskConfig.setPollCount(300);
        requestTaskConfig.setDialogMessage(getString(2131297012));
        requestTaskConfig.setCancelable(false);
        requestTaskConfig.addStatusMapping(10004, 10215);
        requestTaskConfig.addStatusMapping(10003, 10215);
        requestTaskConfig.addStatusMapping(10001, 10237);
        GTManager.getInstance().sendRequest(this, replyListener, reqMsg, requestTaskConfig);

        pushSubscriber.unsubscribe();
    }

    /**
     * Builds a new single order (act 488) from the Intent's order type and the form, checks the
     * wager and then the order rules, then sends it or opens the pending-order dialog.
     */
    private void placeNewOrder(int direction, int validType) {
        submitting = true;
        GTServerMessage reqMsg = GTServerMessage.create(488);
        GTServerMessage.PlaceOrderMsg placeOrderMsg = (GTServerMessage.PlaceOrderMsg) reqMsg.request;

        String limitPriceEditStr = limitPriceEdit.getText().toString();
        String triggerPriceEditStr = triggerPriceEdit.getText().toString();
        try {
            // Type 0 sends both prices as 0; types 1 to 3 send -1 for an empty price they need.
            // Types outside 0 to 3 leave the message's values.
            switch (intentHandler.orderType) {
                case 0:
                    placeOrderMsg.limitprice = 0;
                    placeOrderMsg.triggerprice = 0;
                    break;
                case 1:
                    if (limitPriceEditStr != null && !limitPriceEditStr.isEmpty())
                        placeOrderMsg.limitprice = StringParser.toDouble(limitPriceEditStr);
                    else
                        placeOrderMsg.limitprice = -1;
                    placeOrderMsg.triggerprice = 0;
                    break;
                case 2:
                    placeOrderMsg.limitprice = 0;
                    if (triggerPriceEditStr != null && !triggerPriceEditStr.isEmpty())
                        placeOrderMsg.triggerprice = StringParser.toDouble(triggerPriceEditStr);
                    else
                        placeOrderMsg.triggerprice = -1;
                    break;
                case 3:
                    if (limitPriceEditStr != null && !limitPriceEditStr.isEmpty())
                        placeOrderMsg.limitprice = StringParser.toDouble(limitPriceEditStr);
                    else
                        placeOrderMsg.limitprice = -1;
                    if (triggerPriceEditStr != null && !triggerPriceEditStr.isEmpty())
                        placeOrderMsg.triggerprice = StringParser.toDouble(triggerPriceEditStr);
                    else
                        placeOrderMsg.triggerprice = -1;
                    break;
                default:
                    break;
            }

            // Direction 0 takes the price last drawn on bidIndicator and any other direction the
            // one on askIndicator. The sent price is therefore what the screen showed, not the
            // cached quote.
            if (direction == 0)
                placeOrderMsg.price = bidIndicator.getPrice();
            else
                placeOrderMsg.price = askIndicator.getPrice();

            DebugLog.infoFormat(logTag, "Price:%.2f Limit:%s Stop:%s\n", new Object[]{placeOrderMsg.price, placeOrderMsg.limitprice,
                    placeOrderMsg.triggerprice});

            // The pips text is cut to an int. Example: "12.7" is sent as 12, while 0 or less
            // leaves tspips unset.
            if (intentHandler.needsConfirm) {
                int pips = (int) StringParser.toDouble(trailingPipsInput.getText().toString());
                if (pips > 0)
                    placeOrderMsg.tspips = pips;
            }

            String targetOid = intentHandler.targetOid;

            String lotStr = lotEdit.getText().toString();
            String rangeStr = rangeEdit.getText().toString();
            // An empty lot is sent as -1 so validation can reject it.
            if (lotStr != null && !lotStr.isEmpty())
                placeOrderMsg.volume = StringParser.toDouble(lotStr);
            else
                placeOrderMsg.volume = -1;

            // User can input range (0 ~ maxRange), and will
            // subsequently convert to price range.
            if (rangeStr != null && !rangeStr.isEmpty() && !rangeStr.equalsIgnoreCase("."))
            {
                // The typed range is converted into the product's range units, and rangeStr holds
                // that value converted back for display. A lone "." counts as empty and gives -1.
                placeOrderMsg.range = product.convertMarketPriceRange(rangeStr);
                placeOrderMsg.rangeStr = product.convertMarketPriceRange(product.toPriceRange(placeOrderMsg.range));
            }
            else {
                placeOrderMsg.range = -1;
                placeOrderMsg.rangeStr = "";
            }

            // The bound strings are attached so a result-12 error can quote the allowed range.
            double rangeMinPrice = product.toPriceRange(0);
            double rangeMaxPrice = product.toPriceRange(product.getNativeMaxMarketPriceRange());
            placeOrderMsg.rangeMinStr = product.convertMarketPriceRange(rangeMinPrice);
            placeOrderMsg.rangeMaxStr = product.convertMarketPriceRange(rangeMaxPrice);

            placeOrderMsg.isCloseOrder = intentHandler.closeOrder;
            placeOrderMsg.tradeDirection = direction;
            placeOrderMsg.targetoid = targetOid;
            placeOrderMsg.symbol = intentHandler.symbol;
            placeOrderMsg.expiration = validType;
            placeOrderMsg.isAdvOrder = 0;
            placeOrderMsg.orderType = intentHandler.orderType;
            placeOrderMsg.wager = 0;
            // Position direction is 0 when no target order exists and 1 when the order closes a
            // target.
            if (intentHandler.targetOid == null || intentHandler.targetOid.isEmpty()) {
                placeOrderMsg.positionDir = 0;
            }
            else {
                placeOrderMsg.positionDir = 1;
            }

            // validateOrder runs here and again inside handleOrderCheckResult, which also
            // refetches the product.
            product = ProductMgr.getInstance().getProduct(product.getProductCode());
            orderLogic.setProduct(product);
            orderLogic.validateOrder(placeOrderMsg, askPrice, bidPrice);

            // The wager check runs first; when it fails, the order rules are never checked and the
            // flag is already cleared.
            if (!checkOrderWager(placeOrderMsg))
                DebugLog.info(logTag, "checkCreditVaild false");
            else {
                int result = handleOrderCheckResult(placeOrderMsg);
                if (result == 8) {
                    PopupPendingOrderExistDialog dlg = PopupPendingOrderExistDialog.create(this, pendingOrderAction, reqMsg);
                    dlg.show(this, getSupportFragmentManager());
                } else if (result == 0) {
                    GTReqServerTask.RequestTaskConfig requestTaskConfig = GTReqServerTask.RequestTaskConfig.createDefault();
                    requestTaskConfig.setPollCount(300);
                    requestTaskConfig.setDialogMessage(getString(2131297012));
                    requestTaskConfig.setCancelable(false);
                    requestTaskConfig.addStatusMapping(10004, 10215);
                    requestTaskConfig.addStatusMapping(10003, 10215);
                    requestTaskConfig.addStatusMapping(10001, 10237);
                    GTManager.getInstance().sendRequest(this, replyListener, reqMsg, requestTaskConfig);

                    pushSubscriber.unsubscribe();
                } else {
                    DebugLog.info(logTag, "checkOrderVaild false");
                }
            }
        } catch (Exception ex) {
            DebugLog.info(logTag, "Invalid Parameter for Placing Order");
            submitting = false;
        }
    }

    /**
     * Builds an advance order (act 488, flag 1) whose open and close legs take their types from
     * the two spinners. The range text is converted, lot and prices come from the form, and
     * position direction is 0.
     */
    private void placeComboOrder(int direction, int validType) {
        submitting = true;
        GTServerMessage request = GTServerMessage.create(488);
        GTServerMessage.PlaceOrderMsg placeOrderMsg = (GTServerMessage.PlaceOrderMsg) request.request;

        try {
            // The selected item's code must be 1, 2 or 3; any other code leaves both open-leg
            // prices at the message's values.
            OrderSettingActivity.ComboboxItem selectedOrderType = (OrderSettingActivity.ComboboxItem) orderTypeSpinner.getSelectedItem();

            if (selectedOrderType.getCode() == 1) // Existing Order Limit (Tag = 1)
            {
                placeOrderMsg.limitprice = StringParser.toDouble(limitPriceEdit.getText().toString());
                placeOrderMsg.triggerprice = 0;
            } else // (Tag = 2)
            if (selectedOrderType.getCode() == 2) {
                placeOrderMsg.limitprice = 0;
                placeOrderMsg.triggerprice = StringParser.toDouble(triggerPriceEdit.getText().toString());
            } else if (selectedOrderType.getCode() == 3) {
                placeOrderMsg.limitprice = StringParser.toDouble(limitPriceEdit.getText().toString());
                placeOrderMsg.triggerprice = StringParser.toDouble(triggerPriceEdit.getText().toString());
            }

            if (direction == 0)
                placeOrderMsg.price = bidIndicator.getPrice();
            else
                placeOrderMsg.price = askIndicator.getPrice();

            DebugLog.info(logTag, String.format("Price:%.2f Limit:%s Stop:%s\n", placeOrderMsg.price, placeOrderMsg.limitprice,
                    placeOrderMsg.triggerprice));

            // Close-leg code 1 sends only the close limit, 2 only the close trigger, and 3 both.
            OrderSettingActivity.ComboboxItem selectedCloseOrderType = (OrderSettingActivity.ComboboxItem) closeOrderTypeSpinner.getSelectedItem();

            if (selectedCloseOrderType.getCode() == 1) // Existing Order Limit (Tag = 1)
            {
                placeOrderMsg.closelimitprice = StringParser.toDouble(closeLimitEdit.getText().toString());
                placeOrderMsg.closetriggerprice = 0;
            } else // (Tag = 2)
            if (selectedCloseOrderType.getCode() == 2) {
                placeOrderMsg.closelimitprice = 0;
                placeOrderMsg.closetriggerprice = StringParser.toDouble(closeTriggerEdit.getText().toString());
            } else if (selectedCloseOrderType.getCode() == 3) {
                placeOrderMsg.closelimitprice = StringParser.toDouble(closeLimitEdit.getText().toString());
                placeOrderMsg.closetriggerprice = StringParser.toDouble(closeTriggerEdit.getText().toString());
            }
            if (intentHandler.needsConfirm) {
                int pips = (int) StringParser.toDouble(trailingPipsInput.getText().toString());
                if (pips > 0)
                    placeOrderMsg.tspips = pips;
            }

            String lotStr = lotEdit.getText().toString();
            String rangeStr = rangeEdit.getText().toString();

            if (lotStr != null && !lotStr.isEmpty())
                placeOrderMsg.volume = StringParser.toDouble(lotStr);
            else
                placeOrderMsg.volume = -1;
            // The range text is converted to the product range, as in placeNewOrder; no range bound
            // strings are attached.
            if (rangeStr != null && !rangeStr.isEmpty() && !rangeStr.equalsIgnoreCase("."))
                placeOrderMsg.range = product.convertMarketPriceRange(rangeStr);
            else
                placeOrderMsg.range = -1;

            placeOrderMsg.tradeDirection = direction;
            placeOrderMsg.targetoid = intentHandler.targetOid;
            placeOrderMsg.symbol = intentHandler.symbol;
            placeOrderMsg.expiration = validType;
            placeOrderMsg.isAdvOrder = 1;
            placeOrderMsg.orderType = selectedOrderType.getCode();
            placeOrderMsg.closeOrderType = selectedCloseOrderType.getCode();
            placeOrderMsg.positionDir = 0;
            placeOrderMsg.wager = 0;

            // The result handling matches the other submit paths, but no wager check runs first
            // for combo orders.
            int result = handleOrderCheckResult(placeOrderMsg);
            if (result == 8) {
                PopupPendingOrderExistDialog dlg = PopupPendingOrderExistDialog.create(this, pendingOrderAction, request);
                dlg.show(this, getSupportFragmentManager());
            } else if (result == 0) {
                GTReqServerTask.RequestTaskConfig requestTaskConfig = GTReqServerTask.RequestTaskConfig.createDefault();
                requestTaskConfig.setPollCount(300);
                requestTaskConfig.setDialogMessage(getString(2131297012));
                requestTaskConfig.setCancelable(false);
                requestTaskConfig.addStatusMapping(10004, 10215);
                requestTaskConfig.addStatusMapping(10003, 10215);
                requestTaskConfig.addStatusMapping(10001, 10237);
                GTManager.getInstance().sendRequest(this, replyListener, request, requestTaskConfig);

                pushSubscriber.unsubscribe();
            } else {
                DebugLog.info(logTag, "checkOrderVaild false");
            }
        } catch (Exception ex) {
            DebugLog.info(logTag, "Invalid Parameter for Placing Order");
            submitting = false;
        }
    }

    /**
     * Shows a result dialog with the given error text and the order's details; the caller decides
     * whether the flag is cleared.
     */
    private void showTradeError(GTServerMessage.PlaceOrderMsg orderMsg, String errorMsg) {
        TradeResultDialog tradeErrorDialog = CashTradeResultDialog.create(this, false, errorMsg);
        tradeErrorDialog.showPlaceOrderResult(orderMsg);
        tradeErrorDialog.show(this, getSupportFragmentManager());
    }

    @Override
    protected void onPause() {
        // isResumed is cleared first so any push arriving during teardown is suppressed and the
        // label watcher stays quiet.
        isResumed = false;
        pushSubscriber.unsubscribe();
        connectionListener.stop();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Subscribing again lets pushes missed while paused refresh the form through the usual
        // callbacks.
        isResumed = true;
        pushSubscriber.subscribe();
        connectionListener.start();

        super.onResume();
    }

    /**
     * ArrayAdapter displays each item through toString, so the spinner shows desc while the submit
     * code reads code.
     */
    private static class ComboboxItem {
        private final int code;
        private final String desc;

        public ComboboxItem(int code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        public final int getCode() {
            return code;
        }

        @Override
        public String toString() {
            return desc;
        }
    }

    private void adjustPriceText(TextView view, boolean bid) {
        // The step is the product's minimum SL range scaled by 10 to the minus native digits.
        // Example: 4 digits and a range of 20 give 0.002.
        double currentCurr = Math.pow(10, (product.getNativeDigits() * -1));
        double multiplierUp = product.getNativeMinSLRange() * currentCurr;
        double multiplierDown = product.getNativeMinSLRange() * currentCurr;
        // The start value is parsed from the text of one of the two indicator views, not from the
        // cached quote.
        double bidProductPrice = readPriceText(bid);

        double newPrice = bidProductPrice;
        // Whether to step up depends on the target view's id matching one resource id. For the
        // bid, up adds the step; for the other side, up subtracts it.
        boolean increase = view.getId() == 2131165285 ? true : false;
        if (increase)
            newPrice = bid ? (newPrice + multiplierUp) : (newPrice - multiplierUp);
        else
            newPrice = bid ? (newPrice - multiplierDown) : (newPrice + multiplierDown);

        // The result is written into the price input the menu was opened on, formatted with the
        // product precision.
        view.setText(intentHandler.precision.format(newPrice));
    }

    private double readPriceText(boolean bid) {
        String priceText;
        if (bid)
            priceText = ((TextView) findViewById(2131165214)).getText().toString();
        else
            priceText = ((TextView) findViewById(2131165215)).getText().toString();

        // Thousands separators are stripped before parsing. Example: "1,234.56" becomes 1234.56.
        return StringParser.toDouble(priceText.replace(",", ""));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // One menu item id picks the bid side, and every other item picks the other side.
        boolean bid = item.getItemId() == 2131165586 ? true : false;
        EditTextCustomMenu.EditTextContextMenuInfo info = (EditTextCustomMenu.EditTextContextMenuInfo) item.getMenuInfo();

        // Only menus opened from an EditTextCustomMenu carry the target view; any other menu info
        // leaves the prices unchanged.
        if (info != null) {
            adjustPriceText(info.targetView, bid);
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // The same menu resource is inflated for every view registered in bindViews.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(2131623939, menu);
    }

    @Override
    public void onPriceUpdate(String symbolPt) {
        // Pushes for other symbols are ignored; a match only redraws the prices (message 0).
        if (symbolPt.compareTo(intentHandler.symbol) == 0) {
            updateQuote(symbolPt, true, 0);
        }
    }

    @Override
    public void onProductUpdate(String symbolPt) {
        // A null or "*" symbol means the update may touch any product. If the product is gone the
        // screen ends; otherwise a full rebuild (message 1) follows.
        if (symbolPt == null || symbolPt.equals("*") || intentHandler.symbol.equals(symbolPt)) {
            product = ProductMgr.getInstance().getProduct(intentHandler.symbol);
            if (product == null) {
                DebugLog.info("Error", "Product not ready:" + intentHandler.symbol);
                finish();
            } else
                updateQuote(intentHandler.symbol, true, 1);
        }
    }

    @Override
    public void onUserInfoUpdate() {
        // Every user info push triggers the full rebuild, which also recomputes ranges and the lot
        // labels.
        updateQuote(intentHandler.symbol, true, 1);
    }

    @Override
    public void onPositionUpdate() {
        // Acts only when the tracked order or position is gone. Pushes stop first, and
        // refreshRunnable checks again on the UI thread before finishing.
        if (shouldRefreshOnUpdate()) {
            pushSubscriber.unsubscribe();
            runOnUiThread(refreshRunnable);
        }
    }

    @Override
    public void onOrderUpdate() {
        // When nothing is gone, an order push still triggers a full rebuild (message 1).
        if (shouldRefreshOnUpdate()) {
            pushSubscriber.unsubscribe();
            runOnUiThread(refreshRunnable);
        } else {
            updateQuote(intentHandler.symbol, true, 1);
        }
    }

    /**
     * Bulletin pushes are ignored on this screen.
     */
    @Override
    public void onBulletinUpdate() {
    }

}
