/*
 * A filter bar that inflates a layout holding time, price, city and sort selectors and opens a
 * dropdown under the bar when a selector is tapped. The time and price selectors share one
 * FilterListPopup, which is refilled with the tapped selector's list and listener on every open.
 * The city selector uses its own CityListPopup, fed CityResponse.ListBean items. Callers supply
 * lists and item click listeners through the setters, and onClick reads those fields at tap time.
 * Opening a selector highlights its text with an up arrow, and dismissing a popup restores the
 * gray style with a down arrow.
 */
package com.velvorix.property.activities.secondhandmarket;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvorix.property.R;
import com.velvorix.property.activities.rentalcenter.FilterListPopup;
import com.velvorix.property.entities.CityResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the time, price and city layouts are registered with this click listener, so the sort text
 * changes only through setSortText.
 */
public class SecondHandFilterView extends FrameLayout implements View.OnClickListener {

    private FrameLayout timeLayout;
    private FrameLayout priceLayout;
    private FrameLayout cityLayout;
    private TextView sortText;
    private TextView timeText;
    private TextView priceText;
    private TextView cityText;
    /**
     * Serves both the time and price selectors; showFilterDropdown swaps its items and listener on
     * each open.
     */
    private FilterListPopup pricePopup;
    private CityListPopup cityPopup;
    private List<String> timeList;
    private List<String> priceList;
    private List<String> areaList;

    /**
     * Listeners are handed to a popup only when it opens, so a listener set while a popup is
     * showing takes effect on the next open.
     */
    private AdapterView.OnItemClickListener timeItemClickListener;
    private AdapterView.OnItemClickListener priceItemClickListener;
    private AdapterView.OnItemClickListener areaItemClickListener;
    private AdapterView.OnItemClickListener cityItemClickListener;

    private View filterRootLayout;
    private View anchorPoint;
    /**
     * Starts as an empty list so the city popup can be filled before setCityList is called.
     */
    private List<CityResponse.ListBean> cityList = new ArrayList<>();
    /**
     * Starts at 0 and changes only when the city popup is dismissed.
     */
    private int cityPosition;

    public SecondHandFilterView(Context context) {
        super(context);
        init();
    }

    public SecondHandFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SecondHandFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * Uses gray_535353 rather than the gray_807c78 that resetSelectorText applies after a
     * dismissal.
     */
    public void resetCityText() {
        cityText.setTextColor(getResources().getColor(R.color.gray_535353));
        cityText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_circle_arrow_down, 0);
    }

    /**
     * Returns the selection captured at the last city popup dismissal, not the popup's live
     * selection.
     */
    public int getCityposition(){
        return cityPosition;
    }

    public void setSortText(String txt){
        sortText.setText(txt);
    }
    public void setCityText(String text){
        cityText.setText(text);
    }
    public void setPriceText(String text){
        priceText.setText(text);
    }
    public void setTimeText(String text){
        timeText.setText(text);
    }

    private void init() {
        // Inflated with a null parent, so the layout's root layout parameters are not applied; the
        // tree is attached by addView at the end of init.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_filter_secondhand, null);
        filterRootLayout = contentView.findViewById(R.id.filter_root_layout);
        timeText = (TextView) contentView.findViewById(R.id.time_selector_text);
        priceText = (TextView) contentView.findViewById(R.id.price_selector_text);
        cityText = (TextView) contentView.findViewById(R.id.area_selector_text);
        sortText = (TextView) contentView.findViewById(R.id.community_selector_text);
        timeLayout = (FrameLayout) contentView.findViewById(R.id.time_selector_layout);
        priceLayout = (FrameLayout) contentView.findViewById(R.id.price_selector_layout);
        cityLayout = (FrameLayout) contentView.findViewById(R.id.area_selector_layout);
        anchorPoint = contentView.findViewById(R.id.anchor_point);
        cityLayout.setOnClickListener(this);
        timeLayout.setOnClickListener(this);
        priceLayout.setOnClickListener(this);
        pricePopup = new FilterListPopup(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,getContext());
        cityPopup = new CityListPopup(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,getContext());
        // The shared popup does not record which selector opened it, so every selector is restored
        // to the closed style on dismissal.
        pricePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                resetSelectorText(timeText);
                resetSelectorText(priceText);
                resetSelectorText(cityText);
                resetSelectorText(sortText);
            }
        });
        cityPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The selection is read before the text is reset, so getCityposition reflects the
                // choice made while the popup was open.
                cityPosition = cityPopup.getSelectedPosition();
            resetSelectorText(cityText);
            }
        });
        addView(contentView);
    }
    /**
     * Applies the closed style: gray text with a down arrow, the reverse of the highlight applied
     * when a popup opens.
     */
    private void resetSelectorText(TextView textView){
        textView.setTextColor(getResources().getColor(R.color.gray_807c78));
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_circle_arrow_down, 0);
    }

    public void setAreaList(List<String> areaList) {
        this.areaList = areaList;
    }

    public void setCityList(List<CityResponse.ListBean> cityList) {
        this.cityList = cityList;
    }

    public void setTimeList(List<String> timeList) {
        this.timeList = timeList;
    }

    public void setPriceList(List<String> priceList) {
        this.priceList = priceList;
    }

    public void setOnAreaItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.areaItemClickListener = itemClickListener;
    }

    public void setOnCityItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.cityItemClickListener = itemClickListener;
    }

    public void setOnTimeItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.timeItemClickListener = itemClickListener;
    }

    public void setOnPriceItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.priceItemClickListener = itemClickListener;
    }

    /**
     * Closes whichever popup is showing; calling it when neither is open does nothing.
     */
    public void dismiss() {
        if (pricePopup != null && pricePopup.isShowing()) {
            pricePopup.dismiss();
        }
        if (cityPopup != null && cityPopup.isShowing()) {
            cityPopup.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.time_selector_layout:
                showFilterDropdown(timeList,timeText, timeItemClickListener);
                break;
            case R.id.price_selector_layout:
                showFilterDropdown(priceList,priceText, priceItemClickListener);
                break;
            case R.id.area_selector_layout:
                // Items are set before the popup is shown, and the listener is attached after it
                // is shown, from the field's value at tap time.
                cityPopup.setItems(cityList);
                cityPopup.showAsDropDown(filterRootLayout);
                cityText.setTextColor(getResources().getColor(R.color.striking_color));
                cityText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_circle_arrow_up, 0);
                cityPopup.setOnItemClickListener(cityItemClickListener);
                break;
            default:
                break;
        }
    }


    /**
     * Because the popup is shared, tapping price after time replaces the time list and listener
     * with the price ones.
     */
    private void showFilterDropdown(List<String> strList,TextView targetTextView, AdapterView.OnItemClickListener itemClickListener) {
        pricePopup.setItems(strList);
        pricePopup.showAsDropDown(filterRootLayout);
        targetTextView.setTextColor(getResources().getColor(R.color.striking_color));
        targetTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_circle_arrow_up, 0);
        pricePopup.setOnItemClickListener(itemClickListener);
    }

    // Places the content above the anchor when there is not enough room below it.
    private static int[] calculatePopupLocation(View anchorView, View contentView) {
        int[] location = new int[2];
        int[] windowPos = new int[2];
        anchorView.getLocationOnScreen(windowPos);
        int anchorLoc = windowPos[1];
        int anchorHeight = anchorView.getHeight();
        int screenHeight = getScreenHeight(anchorView.getContext());
        int screenWidth = getScreenWidth(anchorView.getContext());
        // Measuring with 0 for both specs means unspecified, so the measured size is the content's
        // own desired size.
        contentView.measure(0, 0);
        int windowHeight = contentView.getMeasuredHeight();
        int windowWidth = contentView.getMeasuredWidth();
        // Shows the content above the anchor when the space below is too small. For example, with
        // a 1920-pixel screen, an anchor top at 1500 and height 100, there are 320 pixels below; a
        // 400-pixel window does not fit, so it is placed at 1500 - 400 = 1100.
        boolean isNeedShowUp = (screenHeight - anchorLoc - anchorHeight < windowHeight);
        if (isNeedShowUp) {
            // Both branches right-align the window to the screen edge; only the vertical position
            // differs.
            location[0] = screenWidth - windowWidth;
            location[1] = anchorLoc - windowHeight;
        } else {
            location[0] = screenWidth - windowWidth;
            location[1] = anchorLoc + anchorHeight;
        }
        return location;
    }

    /**
     * Reads the height in pixels from the display metrics of the context's resources.
     */
    public static int getScreenHeight(Context context) {

        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Reads the width in pixels from the display metrics of the context's resources;
     * calculatePopupLocation uses it to right-align the window.
     */
    public static int getScreenWidth(Context context) {

        return context.getResources().getDisplayMetrics().widthPixels;
    }


}
