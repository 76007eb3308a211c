/*
 * Binds one plan record to a card that shows either an editable memo or a place with its distance,
 * category, order tag, photo, phone numbers and a detail link. bind() must run before any listener
 * fires, since it stores the context and current item that every handler reads; setSourceItems()
 * supplies the origin and destination used for navigation. Memo editing starts from the entrance
 * button in onClick(). It ends through commitMemo(), which runs when the keyboard hides or the
 * input loses focus, and writes the text back into the item's label. PhoneNumberAdapter feeds the
 * phone-number picker dialog.
 */
package ctrip.android.destination.schedule.view.editplan.cards;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.android.destination.R;
import ctrip.android.destination.business.districtEx.model.BaseStringModel;
import ctrip.android.destination.business.districtEx.model.LatLngCoordModel;
import ctrip.android.destination.core.location.LocationManager;
import ctrip.android.destination.schedule.view.editplan.listener.PlanActionListener;
import ctrip.android.destination.schedule.view.editplan.listener.PlanEditListener;
import ctrip.android.destination.schedule.view.editplan.item.PlanItem;
import ctrip.android.destination.schedule.view.editplan.list.PlanDataSource.PlanDayItem;
import ctrip.android.destination.schedule.view.editplan.nav.KeyboardChecker;
import ctrip.android.destination.schedule.view.editplan.nav.MapLauncher;
import ctrip.android.destination.view.poi.detail.PoiDetailActivity;
import ctrip.android.destination.view.support.callback.IOneCallBack;
import ctrip.android.destination.view.support.imageload.ImageLoaderHelper;
import ctrip.android.destination.view.util.DialogUtil;
import ctrip.android.destination.view.util.KeyboardUtil;
import ctrip.android.destination.view.util.TraceUtil;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.CtripBusinessBean;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * 单个record的显示holder
 */
public class PlanItemHolder implements View.OnClickListener {

    /**
     * Exposed publicly; in the non-memo layout a click on it only moves focus to it.
     */
    public FrameLayout planContainer;

    private View headerLayout;
    private View displayLayout;
    private View editLayout;
    private View editMemoButton;
    private View confirmButton;
    private ImageView editIcon;
    private TextView nameText;
    private TextView tagText;
    private TextView subtitleText;
    private TextView extraText;
    private ImageView categoryIcon;
    private ImageView photoImage;
    private TextView distanceText;
    private TextView distanceLabel;
    private ImageView phoneButton;
    private View poiDetailButton;

    /**
     * Memo input; it stays disabled and unfocusable except between the entrance click and
     * commitMemo().
     */
    public EditText inputEdit;

    private PlanActionListener actionListener;
    private PlanEditListener titleListener;

    /**
     * Keyboard state seen at the previous layout pass, so only a change from shown to hidden
     * commits the memo, not every layout.
     */
    private boolean keyboardVisible = false;

    private InputMethodManager inputMethodManager;

    private Context context;
    /**
     * Label captured at bind time; on focus loss it is compared with the input so onEditFinished
     * is reported only when the memo text actually changed.
     */
    private String memoText = "";

    private PlanItem currentItem;

    /**
     * Navigation destination passed to MapLauncher together with baseItem (the origin); both are
     * set by setSourceItems, and a click on the distance label for an item whose distance is -2
     * replaces this with the device's cached location.
     */
    private PlanItem tempItem;
    private PlanItem baseItem;

    public PlanItemHolder(Fragment fragment, View view, PlanActionListener listener, PlanEditListener titleEditListener) {
        actionListener = listener;
        titleListener = titleEditListener;

        planContainer = view.findViewById(R.id.plan_item_rl);


        headerLayout = view.findViewById(R.id.plan_header_related);
        editIcon = view.findViewById(R.id.plan_edit_res);
        nameText = view.findViewById(R.id.plan_content_poi_name_tv);
        subtitleText = view.findViewById(R.id.plan_content_poi_subtitle);
        categoryIcon = view.findViewById(R.id.plan_header_category);
        distanceLabel = view.findViewById(R.id.plan_header_distance);
        distanceText = view.findViewById(R.id.plan_header_distance_txt);
        photoImage = view.findViewById(R.id.plan_header_poi_photo);
        tagText = view.findViewById(R.id.plan_content_poi_res_tag);
        poiDetailButton = view.findViewById(R.id.plan_content_res_detail);
        extraText = view.findViewById(R.id.plan_content_res_add);
        phoneButton = view.findViewById(R.id.plan_phone);

        displayLayout = view.findViewById(R.id.plan_display);
        editLayout = view.findViewById(R.id.plan_edit);
        inputEdit = view.findViewById(R.id.plan_edit_input);
        editMemoButton = view.findViewById(R.id.plan_edit_entrance);
        confirmButton = view.findViewById(R.id.plan_edit_ok);

        editMemoButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        // Taken from the application object rather than the card's context, so it does not depend
        // on bind() having run.
        inputMethodManager = (InputMethodManager) CtripBaseApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Fires on every layout of the tree; closing the keyboard by system means gives no focus
        // change, so this edge detection is what commits the memo in that case.
        inputEdit.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                boolean isShowing = KeyboardChecker.isKeyboardShown(inputEdit.getRootView());

                if (keyboardVisible && !isShowing) {
                    commitMemo();
                }

                keyboardVisible = isShowing;
            }
        });
    }

    /**
     * Runs on both keyboard hide and focus loss, so it can run twice for one edit; it only
     * restores buttons, locks the input and copies the text, so repeating it gives the same
     * result.
     */
    private void commitMemo() {
        editMemoButton.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
        inputEdit.setEnabled(false);
        inputEdit.setFocusable(false);
        inputEdit.setFocusableInTouchMode(false);

        // 更新数据
        currentItem.setLabel(inputEdit.getText().toString());
    }

    @SuppressLint("SetTextI18n")
    public void bind(final PlanDayItem item, Object... params) {
        // params are positional: context, then the zero-based index of this card's day, then the
        // zero-based index of the day being changed; both indexes are shifted to one-based before
        // comparing.
        context = (Context) params[0];
        int currentDay = 1 + (Integer) params[1];
        int dailyChangingDay = 1 + (Integer) params[2];


        currentItem = (PlanItem) item;


        // -999: 备忘录条目
        if (currentItem.poiType == -999) {
            // Memo records use only the edit layout; the place layout and its listeners are left
            // untouched.
            displayLayout.setVisibility(View.GONE);
            editLayout.setVisibility(View.VISIBLE);

            memoText = item.getLabel();

            inputEdit.setText(memoText);

            inputEdit.setEnabled(false);

            // Replaced on each bind, so the listener always compares against the memoText of the
            // record currently bound.
            inputEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean focused) {
                    if (!focused) {
                        commitMemo();
                        if (titleListener != null) {
                            if (!memoText.equals(inputEdit.getText().toString())) {
                                titleListener.onEditFinished(true);
                            }
                        }

                        inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), 0);
                    }
                }
            });

            // Consumes every touch and moves focus onto the layout itself, which can pull focus
            // away from inputEdit and so trigger the focus-loss commit above.
            editLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    focusView(view);
                    return true;
                }
            });

        } else {
            editLayout.setVisibility(View.GONE);
            displayLayout.setVisibility(View.VISIBLE);

            // Negative values are markers, not lengths: -1 hides the distance views, and -2 shows
            // only the label, and only when the item has a usable latitude.
            int distance = (int) currentItem.getDistance();


            String text;

            if (distance >= 1000) {
                // Example: 1234 becomes 1234/10 = 123 (integer division), then 1.23; rounded
                // half-up to one decimal gives "1.2公里". 1250 gives 1.25, then "1.3公里". Below 1000,
                // e.g. 850, the text is "850米".
                double tempLengthKm = Math.round(distance / 10) / 100.0;

                BigDecimal bditem = new BigDecimal(Double.toString(tempLengthKm));

                text = String.format(Locale.getDefault(), "%s公里", bditem.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue());
            } else {
                text = String.format(Locale.getDefault(), "%d米", distance);
            }

            if (distance == -2) {
                // An empty or zero latitude counts as no position, so the label that starts
                // navigation is hidden as well.
                if (TextUtils.isEmpty(currentItem.getGdCoord().latitude) || Double.parseDouble(currentItem.getGdCoord().latitude) == 0) {
                    distanceLabel.setVisibility(View.GONE);
                    distanceText.setVisibility(View.GONE);
                } else {
                    distanceLabel.setVisibility(View.VISIBLE);
                    distanceText.setVisibility(View.GONE);
                }
            } else if (distance == -1) {
                distanceText.setVisibility(View.GONE);
                distanceLabel.setVisibility(View.GONE);
            } else {
                distanceText.setVisibility(View.VISIBLE);
                distanceText.setText("距上站" + text);
                distanceLabel.setVisibility(View.VISIBLE);
            }

            // A poiType not listed here leaves the icon and subtitle as they were set by an
            // earlier bind of this holder.
            switch (((PlanItem) item).poiType) {
                case 0:
                    categoryIcon.setImageResource(R.drawable.schedule_marker_poi);
                    subtitleText.setVisibility(TextUtils.isEmpty(currentItem.suggestPlayTime) ? View.GONE : View.VISIBLE);
                    subtitleText.setText(currentItem.suggestPlayTime);
                    break;
                case 1:
                    categoryIcon.setImageResource(R.drawable.schedule_marker_food);
                    subtitleText.setVisibility(TextUtils.isEmpty(currentItem.businessTime) ? View.GONE : View.VISIBLE);
                    subtitleText.setText("营业时间:" + currentItem.businessTime);
                    break;
                case 2:
                    categoryIcon.setImageResource(R.drawable.schedule_marker_lvsetchedian);
                    subtitleText.setVisibility(View.GONE);
                    break;
                case 3:
                    categoryIcon.setImageResource(R.drawable.schedule_marker_traffic);
                    subtitleText.setVisibility(TextUtils.isEmpty(currentItem.businessTime) ? View.GONE : View.VISIBLE);
                    subtitleText.setText("营业时间:" + currentItem.businessTime);
                    break;
                case 4:
                    categoryIcon.setImageResource(R.drawable.schedule_marker_place);
                    subtitleText.setVisibility(View.GONE);
                    break;
                case 9:
                    categoryIcon.setImageResource(R.drawable.schedule_marker_lvGuan);
                    subtitleText.setVisibility(TextUtils.isEmpty(currentItem.businessTime) ? View.GONE : View.VISIBLE);
                    subtitleText.setText("入住时间:" + currentItem.businessTime);
                    break;
                case 5:
                    categoryIcon.setImageResource(R.drawable.schedule_marker_shop);
                    subtitleText.setVisibility(View.GONE);
                    break;
                case 6:
                    categoryIcon.setImageResource(R.drawable.schedule_grouponmarker_image);
                    subtitleText.setVisibility(View.GONE);
                    break;
                case 7:
                    categoryIcon.setImageResource(R.drawable.schedule_marker_flight);
                    subtitleText.setVisibility(View.GONE);
                    break;
            }


            planContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    focusView(view);
                }
            });

            // The click casts the stored context to Activity, so the context passed to bind must
            // be an Activity.
            poiDetailButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TraceUtil.write("c_poi");
                    PoiDetailActivity.callH5PoiDetailPage((Activity) context, ((PlanItem) item).resourceId, ((PlanItem) item).poiType, ((PlanItem) item).globalPoiId);
                }
            });

            // Focus moves to the icon first so any open memo or title edit loses focus and commits
            // before onEdit runs; touch-mode focusability is then turned off again.
            editIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    focusView(view);
                    if (actionListener == null) return;
                    actionListener.onEdit(item);
                    view.setFocusableInTouchMode(false);
                }
            });

            if (!TextUtils.isEmpty(((PlanItem) item).englishName)) {
                nameText.setText(item.getPoiName() + "(" + ((PlanItem) item).englishName + ")");
            } else {
                nameText.setText(item.getPoiName());
            }

            String tagStr = ((PlanItem) item).getOrderStatus();



            // INVISIBLE rather than GONE keeps the tag's space in the layout, so the name text
            // does not shift between tagged and untagged items.
            if (TextUtils.isEmpty(tagStr)) {
                tagText.setVisibility(View.INVISIBLE);
            } else {
                tagText.setVisibility(View.VISIBLE);
                tagText.setText(tagStr);
                // "订" gets white text on the booked background; any other non-empty status gets
                // grey text on the not-booked background.
                tagText.setTextColor(tagStr.equals("订") ? Color.parseColor("#ffffff") : Color.parseColor("#666666"));
                tagText.setBackgroundResource(tagStr.equals("订") ? R.drawable.bg_booked_tag : R.drawable.bg_not_booked_tag);
            }


            // The button stays INVISIBLE when the list is empty; telList must be non-null.
            if (!currentItem.telList.isEmpty()) {
                phoneButton.setVisibility(View.VISIBLE);
                phoneButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PhoneNumberAdapter adapter = new PhoneNumberAdapter(planContainer.getContext());

                        adapter.addAll(currentItem.telList);

                        // The picked entry opens the dialer with a "tel:" URI, not a direct call,
                        // and only for BaseStringModel entries; failures while starting the
                        // activity are printed and otherwise ignored.
                        DialogUtil.createListDialog(planContainer.getContext(), adapter, new IOneCallBack<CtripBusinessBean>() {
                            @Override
                            public void callBack(Object obj) {
                                dial((CtripBusinessBean) obj);
                            }

                            private void dial(CtripBusinessBean item) {
                                if (item instanceof BaseStringModel) {
                                    try {
                                        Intent phoneIntent = new Intent("android.intent.action.DIAL",
                                                Uri.parse("tel:" + ((BaseStringModel) item).stringValue));
                                        context.startActivity(phoneIntent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }).show();
                    }
                });
            } else {
                phoneButton.setVisibility(View.INVISIBLE);
            }


            // Only the visibility is driven by the description; the text of extraText is not set
            // here.
            extraText.setVisibility(TextUtils.isEmpty(((PlanItem) item).getFromDesc()) ? View.GONE : View.VISIBLE);

            // The photo is loaded only when this card's day differs from the day being changed.
            if (currentDay != dailyChangingDay) {
                ImageLoaderHelper.displaySmallRoundedImage(photoImage, ((PlanItem) item).imgUrl, R.drawable.bg_image);
            }

            distanceLabel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TraceUtil.write("count_distance");
                    // distance is the value captured when bind ran, so the branch follows the
                    // state at binding time, not later changes to the item.
                    if (distance == -2) {
                        tempItem = new PlanItem();
                        LatLngCoordModel coordModel = new LatLngCoordModel();
                        coordModel.latitude = String.valueOf(LocationManager.getCachedLatitude());
                        coordModel.longitude = String.valueOf(LocationManager.getCachedLongitude());

                        tempItem.setGdCoord(coordModel);
                        tempItem.setGgCoord(coordModel);

                        MapLauncher.openNavigation(context, baseItem, tempItem);
                    } else {
                        MapLauncher.openNavigation(context, baseItem, tempItem);
                    }
                }
            });
        }
    }

    public void focusView(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    /**
     * Expects destination first and origin second; calls with no arguments or with more than two
     * arguments are ignored.
     */
    public void setSourceItems(Object... params) {
        if (params.length <= 0 || params.length > 2) return;
        tempItem = (PlanItem) params[0];
        baseItem = (PlanItem) params[1];

    }

    @Override
    public void onClick(View view) {
        // The confirm button passes the current item to the listener; it does not commit the memo
        // text itself.
        if (R.id.plan_edit_ok == view.getId()) {
            if (actionListener != null) {
                actionListener.onConfirm(currentItem);
            }
        } else if (R.id.plan_edit_entrance == view.getId()) {
            TraceUtil.write("c_memo");
            // Both buttons are hidden while typing; commitMemo() shows them again.
            editMemoButton.setVisibility(View.GONE);
            confirmButton.setVisibility(View.GONE);
            inputEdit.setEnabled(true);
            inputEdit.setFocusableInTouchMode(true);
            inputEdit.setFocusable(true);
            inputEdit.requestFocus();

            // The cursor is moved to the end of the stored label once the keyboard is up, so
            // typing continues after the existing memo.
            KeyboardUtil.keyboardOnWithCallback(inputEdit, new IOneCallBack<Object>() {
                @Override
                public void callBack(final Object obj) {
                    inputEdit.setSelection(currentItem.getLabel().length());
                }
            });
        }
    }

    /**
     * Holds the phone entries for the picker dialog and renders each one's stringValue in a
     * recycled row.
     */
    private static class PhoneNumberAdapter extends ArrayAdapter<BaseStringModel> {

        /**
         * Constructor
         *
         * @param context The current context.
         */
        public PhoneNumberAdapter(final Context context) {
            // Resource id 0 is passed because getView inflates its own row layout and never uses
            // the base adapter's layout.
            super(context, 0);
        }

        @SuppressLint("InflateParams")
        @Override
        @NonNull
        public View getView(final int position, final View convertView,
                            @NonNull final ViewGroup parent) {
            ItemViewHolder mItemViewHolder;
            View view = convertView;

            // New rows get their label view cached in the tag; recycled rows reuse that holder
            // instead of calling findViewById again.
            if (view == null) {
                mItemViewHolder = new ItemViewHolder();
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dlg_list_item_label,
                        null);
                mItemViewHolder.label = view.findViewById(R.id.label);
                view.setTag(mItemViewHolder);
            } else {
                mItemViewHolder = (ItemViewHolder) view.getTag();
            }

            final BaseStringModel item = getItem(position);


            // A null entry leaves the recycled row showing its previous text.
            if (item != null) {
                mItemViewHolder.label.setText(item.stringValue);
            }

            return view;
        }

        class ItemViewHolder {
            TextView label;
        }
    }

}
