package com.gt.ui.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gt.R;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.types.Product;
import com.gt.trade.ProductMgr;
import com.gt.trade.ProductPrecision;
import com.gt.trade.UserMgr;
import com.gt.util.DoubleConverter;
import com.gt.util.StringFormatter;

import java.util.LinkedList;
import java.util.List;

/**
     * Cash trading product info adapter.
     */
    public class PopupProductInfoDialog$CashProductInfoAdapter extends BaseAdapter {
        /**
         * Taken once from the product at construction. setProduct leaves it alone, so rows 22 and
         * 23 keep the mode of the first product.
         */
        private int swapMode;
        private Activity activity;
        /**
         * The ListView reads only visibleCodes. rebuildCodes fills pendingCodes, and
         * notifyDataSetChanged swaps them. This keeps the row count from changing between
         * notifications, which ListView would reject with an IllegalStateException.
         */
        private List visibleCodes;
        private List pendingCodes;
        private final String[] typeNames;
        private final String[] tradeRightNames;
        private final String[] spreadNames;
        private final String[] calculationNames;
        private final String[] lotNames;
        private final String zeroSpreadText;
        private final String currencyUnit;
        /**
         * Package visible because the dialog's item click listener reads the product's calculation
         * directly.
         */
        Product product;
        private final String[] tradeUnitNames;
        private final String[] swapModeNames;
        private final String[] swapDayNames;
        /**
         * Guards both code lists. Each list is built in full before it is published and is never
         * modified afterwards.
         */
        private Object lock;
        private ProductPrecision precision;
        private final String[] labels;


        public PopupProductInfoDialog$CashProductInfoAdapter(Activity activity, Product product, String[] labels) {

            this.activity = activity;
            this.product = product;
            this.labels = labels;
            // The precision is fixed from the first product's code and is used for the tick size
            // and tick value rows.
            this.precision = ProductMgr.getPrecision(product.getProductCode());

            // cache text resources
            Resources res = activity.getResources();
            this.zeroSpreadText = res.getString(R.string.no_limit);
            this.currencyUnit = res.getString(R.string.currency_unit);
            this.typeNames = res.getStringArray(R.array.tv_type_options);
            this.tradeRightNames = res.getStringArray(R.array.tv_trade_right);
            this.spreadNames = res.getStringArray(R.array.tv_spread_options);
            this.calculationNames = res.getStringArray(R.array.tv_calculation_types);
            this.lotNames = res.getStringArray(R.array.tv_lot_opts);
            this.tradeUnitNames = res.getStringArray(R.array.tv_trade_unit);
            this.swapModeNames = res.getStringArray(R.array.tv_swap_modes);
            this.swapDayNames = res.getStringArray(R.array.week_of_days);
            this.swapMode = product.getNativeSwapMode();

            this.visibleCodes = null;
            this.pendingCodes = null;
            this.lock = new Object();

            // Building and committing here means visibleCodes is never null once the adapter
            // exists. visibleCount and codeAt depend on that.
            rebuildCodes();
            commitPending();
        }

        /**
         * Builds a fresh list of row codes and only stages it. Each code is both an index into
         * labels and a case in getView. Calculation 5 gives 17 rows (0–6, 10, 11, 14–17, 21–24),
         * and any other calculation gives 22 rows (0–17, 21–24).
         */
        public void rebuildCodes() {
            List itemCodes = new LinkedList();
            itemCodes.clear();

            switch (this.product.getCalculation()) {
                case 5:
                    itemCodes.add(Integer.valueOf(0));
                    itemCodes.add(Integer.valueOf(1));
                    itemCodes.add(Integer.valueOf(2));
                    itemCodes.add(Integer.valueOf(3));
                    itemCodes.add(Integer.valueOf(4));
                    itemCodes.add(Integer.valueOf(5));
                    itemCodes.add(Integer.valueOf(6)); // calculation
                    itemCodes.add(Integer.valueOf(10));
                    itemCodes.add(Integer.valueOf(11));
                    itemCodes.add(Integer.valueOf(14)); // Min Lot
                    itemCodes.add(Integer.valueOf(15));
                    itemCodes.add(Integer.valueOf(16)); // Unit Lot
                    itemCodes.add(Integer.valueOf(17)); // Tick price
                    itemCodes.add(Integer.valueOf(21));
                    itemCodes.add(Integer.valueOf(22));
                    itemCodes.add(Integer.valueOf(23));
                    itemCodes.add(Integer.valueOf(24));
                    break;

                default:
                    itemCodes.add(Integer.valueOf(0));
                    itemCodes.add(Integer.valueOf(1));
                    itemCodes.add(Integer.valueOf(2));
                    itemCodes.add(Integer.valueOf(3));
                    itemCodes.add(Integer.valueOf(4));
                    itemCodes.add(Integer.valueOf(5));
                    itemCodes.add(Integer.valueOf(6));
                    itemCodes.add(Integer.valueOf(7)); // Tick Size
                    itemCodes.add(Integer.valueOf(8)); // Tick price
                    itemCodes.add(Integer.valueOf(9)); // Trade right
                    itemCodes.add(Integer.valueOf(10));
                    itemCodes.add(Integer.valueOf(11));
                    itemCodes.add(Integer.valueOf(12));
                    itemCodes.add(Integer.valueOf(13));
                    itemCodes.add(Integer.valueOf(14)); // Min Lot
                    itemCodes.add(Integer.valueOf(15)); // Max Lot
                    itemCodes.add(Integer.valueOf(16)); // Unit Lot
                    itemCodes.add(Integer.valueOf(17)); // Tick Price
                    itemCodes.add(Integer.valueOf(21));
                    itemCodes.add(Integer.valueOf(22));
                    itemCodes.add(Integer.valueOf(23));
                    itemCodes.add(Integer.valueOf(24));
                    break;
            }

            // Publishing under the lock means a reader sees either the whole old list or the whole
            // new one.
            synchronized (this.lock) {
                this.pendingCodes = itemCodes;
            }
        }

        /**
         * Called only from the constructor and notifyDataSetChanged, so staged codes become
         * visible only with a notification.
         */
        private void commitPending() {
            synchronized (this.lock) {
                this.visibleCodes = this.pendingCodes;
            }
        }

        public int visibleCount() {
            synchronized (this.lock) {
                return this.visibleCodes.size();
            }
        }

        /**
         * A position past the end maps to code 0 instead of throwing.
         */
        public int codeAt(int index) {
            int result = 0;
            synchronized (this.lock) {
                result = (index >= this.visibleCodes.size()) ? 0 : ((Integer) this.visibleCodes
                        .get(index)).intValue();
            }
            return result;
        }

        /**
         * Commit before the superclass call so the ListView re-reads its count from the new list
         * in the same notification.
         */
        public void notifyDataSetChanged() {
            commitPending();
            super.notifyDataSetChanged();
        }

        public void setProduct(Product product) {
            this.product = product;
        }

        public String getProductCode() {
            return this.product.getProductCode();
        }

        public int getCount() {
            return visibleCount();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Code 17 uses the price layout, whose value spans two lines, and every other code uses
         * the plain layout. With two view types, a recycled row is never given to a row of the
         * other layout.
         */
        @Override
        public int getItemViewType(int position) {
            int code = codeAt(position);
            return (code != 17) ? 0 : 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * The ListView passes a convertView only of the same view type, so its holder always
         * matches the layout inflated here.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                boolean priceView = getItemViewType(position) == 1;

                int layoutId;
                if (priceView) {
                    layoutId = GTLayoutMgr.getLayoutId(R.layout.popup_dialog_product_info_items_price);
                } else {
                    layoutId = GTLayoutMgr.getLayoutId(R.layout.popup_dialog_product_info_items);
                }

                convertView = this.activity.getLayoutInflater().inflate(layoutId, parent, false);

                PopupProductInfoDialog$CashProductInfoAdapter$ViewHolder holder = new PopupProductInfoDialog$CashProductInfoAdapter$ViewHolder(this);
                holder.titleView = ((TextView) convertView.findViewById(R.id.InfoItemTextView));
                holder.valueView = ((TextView) convertView.findViewById(R.id.InfoItemValue));

                convertView.setTag(holder);
            }

            int codeIndex = codeAt(position);

            PopupProductInfoDialog$CashProductInfoAdapter$ViewHolder holder = (PopupProductInfoDialog$CashProductInfoAdapter$ViewHolder) convertView.getTag();
            if (holder != null) {
                if (holder.titleView != null) {
                    // Labels are indexed by row code, not position, so the label array needs an
                    // entry for every code that rebuildCodes can list.
                    holder.titleView.setText(this.labels[codeIndex]);
                }

                if (holder.valueView != null) {
                    switch (codeIndex) {
                        case 0:
                            // A native spread of exactly 0 shows the no-limit text. Otherwise the
                            // spread plus its difference is turned into a value and back into pips
                            // using the product's pip digits.
                            if (this.product.getNativeSpread() == 0) {
                                holder.valueView.setText(this.zeroSpreadText);
                            } else {
                                double currentSpread = this.product.getNativeSpread() + this.product.getNativeSpreadDiff();
                                String productCode = this.product.getProductCode();
                                int productDigits = ProductMgr.getProductDigits(productCode);
                                String currentSpreadText = Product.valueToPips(productDigits,
                                        ProductMgr.getProductPipsDigits(productCode),
                                        Product.pipsToValue(productDigits, currentSpread));
                                holder.valueView.setText(currentSpreadText);
                            }

                            break;
                        case 1:
                            holder.valueView.setText(String.valueOf(this.product.getDigits()));

                            break;
                        case 2:
                            holder.valueView
                                    .setText(this.product.valueToPips(this.product.getMinSLRange()));
                            break;
                        case 3:
                            holder.valueView.setText(StringFormatter.formatNumber(this.product.getTradeUnit()));
                            break;
                        case 4:
                            holder.valueView.setText(StringFormatter.formatNumber(ProductMgr.getProductInitialMargin(product.getProductCode())));
                            break;
                        case 5:
                            holder.valueView.setText(this.product.getMarginCurrency());
                            break;
                        case 6:
                            // The calculation name is shown only when its index falls within the
                            // name array.
                            if ((this.calculationNames != null)
                                    && (this.product.getCalculation() < this.calculationNames.length)) {
                                holder.valueView
                                        .setText(this.calculationNames[this.product.getCalculation()]);
                            }

                            break;

                        case 7:
                            holder.valueView.setText(this.precision.format(this.product.getTickSize()));
                            break;
                        case 8:
                            holder.valueView.setText(this.precision.format(this.product.getTickValue()));
                            break;
                        case 9:
                            int tradeRight = this.product.getNativeActiveTradeRight();

                            if ((this.tradeRightNames != null)
                                    && (tradeRight < this.tradeRightNames.length)) {
                                holder.valueView.setText(this.tradeRightNames[tradeRight]);
                            }
                            break;
                        case 10:
                            // Rows 10 to 13 show a fixed entry of their resource array whatever
                            // the product.
                            if ((this.spreadNames != null) && (1 < this.spreadNames.length)) {
                                holder.valueView.setText(this.spreadNames[1]);
                            }
                            break;
                        case 11:
                            holder.valueView.setText(this.lotNames[1]);
                            break;
                        case 12:
                            if ((this.typeNames != null) && (1 < this.typeNames.length)) {
                                holder.valueView.setText(this.typeNames[1]);
                            }
                            break;
                        case 13:
                            if ((this.tradeUnitNames != null) && (this.tradeUnitNames.length > 0)) {
                                holder.valueView.setText(this.tradeUnitNames[0]);
                            }
                            break;
                        case 14:
                            holder.valueView.setText(StringFormatter.formatDecimal(this.product.getMinLot()));
                            break;
                        case 15:
                            holder.valueView.setText(StringFormatter.formatDecimal(this.product.getMaxLot()));
                            break;
                        case 16:
                            holder.valueView.setText(StringFormatter.formatDecimal(this.product.getUnitLot()));
                            break;
                        case 17:
                            double pipsTickPrice = this.product.getNativePipsValue();

                            // The first line is the value per pip and the second is the tick value
                            // per unit. With currencyUnit "X", the result reads "<value>$/X", a
                            // line break, then "1X=<tick value>".
                            String tickPriceText = String.format("%s$/%s\n1%s=%s", this.product
                                    .valuePerPips(pipsTickPrice), this.currencyUnit, this.currencyUnit,
                                    this.product.pipsTickValue());

                            holder.valueView.setText(tickPriceText);
                            break;
                        case 18:
                            holder.valueView.setText(StringFormatter.formatWhole(this.product.getNativeTpMin()));
                            break;
                        case 19:
                            holder.valueView.setText(StringFormatter.formatWhole(this.product.getNativeTpMax()));
                            break;
                        case 20:
                            // A max loss formatted as 20 shows as ">20%". Zero shows "---".
                            if (!DoubleConverter.isZero(UserMgr.getInstance().getNativeMaxLoss())) {
                                holder.valueView.setText(">"
                                        + StringFormatter.formatDecimal(UserMgr.getInstance().getNativeMaxLoss())
                                        + "%");
                            } else {
                                holder.valueView.setText("---");
                            }
                            break;
                        case 21:
                            if ((this.swapModeNames != null) && (this.swapModeNames.length > 0)) {
                                // This row reads the product's current swap mode, while rows 22
                                // and 23 use the mode cached at construction. A mode outside the
                                // name array shows name 0.
                                int swapMode = this.product.getSwapMode();

                                if ((swapMode < 0) || (swapMode >= this.swapModeNames.length)) {
                                    swapMode = 0;
                                }
                                holder.valueView.setText(this.swapModeNames[swapMode]);
                            }

                            break;
                        case 22:
                            // Swap mode 4 shows buy interest as a plain number and mode 6 as a
                            // decimal with "%". Any other mode shows "---". Row 23 follows the
                            // same rule for sell interest.
                            if (this.swapMode == 4) {
                                holder.valueView.setText(StringFormatter.formatNumber(this.product
                                        .getBuyInterest()));
                            } else if (this.swapMode == 6) {
                                holder.valueView.setText(StringFormatter.formatDecimal(this.product
                                        .getBuyInterest()) + "%");
                            } else {
                                holder.valueView.setText("---");
                            }
                            break;
                        case 23:
                            if (this.swapMode == 4) {
                                holder.valueView.setText(StringFormatter.formatNumber(this.product
                                        .getSellInterest()));
                            } else if (this.swapMode == 6) {
                                holder.valueView.setText(StringFormatter.formatDecimal(this.product
                                        .getSellInterest()) + "%");
                            } else {
                                holder.valueView.setText("---");
                            }
                            break;
                        case 24:
                            // The swap day name is shown only when the day index falls within the
                            // week names.
                            if ((this.swapDayNames != null)
                                    && (this.product.getSwapDay() < this.swapDayNames.length)) {
                                holder.valueView.setText(this.swapDayNames[this.product.getSwapDay()]);
                            }

                            break;
                    }
                }
            }

            return convertView;
        }

        /**
         * Ids equal positions, so a rebuilt list that reorders codes changes what a given id
         * shows.
         */
        @Override
        public boolean hasStableIds() {
            return true;
        }
    }
