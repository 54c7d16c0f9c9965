package com.gt.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gt.R;
import com.gt.clientcore.GTLayoutMgr;
import com.gt.clientcore.types.Product;

/**
     * Session information adapter.
     * <p/>
     * This class holds the trade and tick sessions of daily or weekdays.
     */
    public class PopupProductInfoDialog$SessionInfoAdapter extends BaseAdapter {
        /**
         * One row per entry of sessionTexts. Position 0 reads the Sunday sessions and position 6
         * reads Saturday, so the day names must start with Sunday for titles and sessions to
         * match.
         */
        private Activity activity;

        private Product product;

        private String[] sessionTexts;

        public PopupProductInfoDialog$SessionInfoAdapter(Activity activity, Product product, String[] sessionTexts) {
            this.activity = activity;
            this.product = product;
            this.sessionTexts = sessionTexts;
        }

        public void setProduct(Product product) {
            this.product = product;
        }

        public int getCount() {
            // The count follows the label array, not a fixed seven days. Rows past position 6 get
            // a title but no session text.
            return sessionTexts.length;
        }

        public Object getItem(int position) {
            return null;
        }

        // puts each comma separated session on its own line
        private String joinLines(String session) {
            // "09:00-12:00,13:00-17:00" becomes two lines. A null or empty session gives "", and
            // split drops trailing empty pieces, so "a,b," gives "a\nb".
            if (session != null) {
                String r = "";
                String[] res = session.split(",");
                for (String s : res) {
                    r += "\n" + s;
                }

                // split always returns at least one piece, so r starts with a newline that is
                // removed here.
                return r.substring(1);
            }

            return "";
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (sessionTexts != null && position < sessionTexts.length) {
                if (convertView == null) {
                    convertView = activity.getLayoutInflater().inflate(
                            GTLayoutMgr.getLayoutId(R.layout.popup_dialog_product_session_info_item), parent, false);

                    PopupProductInfoDialog$SessionInfoAdapter$ViewHolder holder = new PopupProductInfoDialog$SessionInfoAdapter$ViewHolder();
                    holder.titleView = (TextView) convertView.findViewById(R.id.SessionText);

                    holder.tickSessionView = (TextView) convertView.findViewById(R.id.TickSessionText);
                    // Sessions can span several lines, one per comma-separated piece.
                    holder.tickSessionView.setMaxLines(10);
                    holder.tickSessionView.setSingleLine(false);
                    holder.tradeSessionView = (TextView) convertView.findViewById(R.id.TradeSessionText);
                    holder.tradeSessionView.setMaxLines(10);
                    holder.tradeSessionView.setSingleLine(false);

                    convertView.setTag(holder);
                }

                PopupProductInfoDialog$SessionInfoAdapter$ViewHolder holder = (PopupProductInfoDialog$SessionInfoAdapter$ViewHolder) convertView.getTag();
                if (holder != null) {
                    if (holder.titleView != null) {
                        holder.titleView.setText(sessionTexts[position]);
                    }

                    if (holder.tickSessionView != null) {
                        // The position picks the weekday getter, 0 for Sunday through 6 for
                        // Saturday, matching the order of the week name array.
                        switch (position) {
                            case 0:
                                holder.tickSessionView.setText(joinLines(product.getTickSundaySession()));
                                break;
                            case 1:
                                holder.tickSessionView.setText(joinLines(product.getTickMondaySession()));
                                break;
                            case 2:
                                holder.tickSessionView.setText(joinLines(product.getTickTuesdaySession()));
                                break;
                            case 3:
                                holder.tickSessionView.setText(joinLines(product.getTickWednesdaySession()));
                                break;
                            case 4:
                                holder.tickSessionView.setText(joinLines(product.getTickThursdaySession()));
                                break;
                            case 5:
                                holder.tickSessionView.setText(joinLines(product.getTickFridaySession()));
                                break;
                            case 6:
                                holder.tickSessionView.setText(joinLines(product.getTickSaturdaySession()));
                                break;
                        }
                    }

                    if (holder.tradeSessionView != null) {
                        switch (position) {
                            case 0:
                                holder.tradeSessionView.setText(joinLines(product.getTradeSundaySession()));
                                break;
                            case 1:
                                holder.tradeSessionView.setText(joinLines(product.getTradeMondaySession()));
                                break;
                            case 2:
                                holder.tradeSessionView.setText(joinLines(product.getTradeTuesdaySession()));
                                break;
                            case 3:
                                holder.tradeSessionView.setText(joinLines(product.getTradeWednesdaySession()));
                                break;
                            case 4:
                                holder.tradeSessionView.setText(joinLines(product.getTradeThursdaySession()));
                                break;
                            case 5:
                                holder.tradeSessionView.setText(joinLines(product.getTradeFridaySession()));
                                break;
                            case 6:
                                holder.tradeSessionView.setText(joinLines(product.getTradeSaturdaySession()));
                                break;
                        }
                    }
                }
            } else {
                convertView = null;
            }

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }
