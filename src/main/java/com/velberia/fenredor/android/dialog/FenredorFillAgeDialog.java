/*
 * Asks for a birth year and month with a DatePicker whose day column is hidden, then sends the
 * chosen date to FenredorRecordAgePresenter as a timestamp in seconds. show(FillAgeListener) must
 * be used instead of plain show(), because it creates the presenter that the confirm click and
 * onStop dereference. Open, cancel, success and failure are reported through KSReporter and
 * TrackEventReporter and passed on to the listener. Success dismisses the dialog, while failure
 * only toasts and leaves it open for another try.
 */
package com.velberia.fenredor.android.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;

import com.velberia.fenredor.android.R;
import com.velberia.fenredor.android.dialog.base.BaseDialog;
import com.velberia.fenredor.android.listener.FillAgeListener;
import com.velberia.fenredor.android.listener.RecordAgeListener;
import com.velberia.fenredor.android.presenter.impl.FenredorRecordAgePresenter;
import com.velberia.fenredor.android.report.KSReporter;
import com.velberia.fenredor.android.report.TrackEvent;
import com.velberia.fenredor.android.report.TrackEventReporter;
import com.velberia.fenredor.android.utils.FenredorLog;
import com.velberia.fenredor.android.utils.ToastUtils;
import com.velberia.fenredor.android.view.RecordAgeView;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class FenredorFillAgeDialog extends BaseDialog implements View.OnClickListener, DatePicker.OnDateChangedListener, RecordAgeListener, RecordAgeView  {
    private DatePicker dp_datepicker;
    private Button btn_cancel, btn_confirm;
    /**
     * These defaults are replaced by today's date in getCurrentDate, which runs from onCreate.
     * Months are zero-based, as in Calendar.
     */
    private int selectYear = 1990;
    private int selectMonthOfYear = 0;
    private int selectDayOfMonth = 1;
    /**
     * Today's date, used as the picker's starting position.
     */
    private int currentYear = 0;
    private int currentMonth = 0;
    private int currentDayOfMonth = 0;
    private FillAgeListener fillAgeListener;
    private FenredorRecordAgePresenter recordAgePresenter;
    private RelativeLayout loadingView;

    public FenredorFillAgeDialog(Activity activity) {
        super(activity, R.style.ks_theme_dialog);
        mActivity = activity;
    }

    public void show(FillAgeListener fillAgeListener) {
        this.fillAgeListener = fillAgeListener;
        // The presenter receives this dialog twice, once as the RecordAgeListener for results and
        // once as the RecordAgeView for loading state.
        this.recordAgePresenter = new FenredorRecordAgePresenter(this.getContext(), this,this);
        KSReporter.getInstance().ksOpenFillAgePage();
        show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ks_dialog_fill_age);
        // Must come before dp_datepicker.init, which reads currentYear, currentMonth and
        // currentDayOfMonth. Called later, the picker would start from the zero values.
        getCurrentDate();
        dp_datepicker = (DatePicker) findViewById(R.id.dp_datapicker);
        dp_datepicker.setMaxDate(this.getMaxDate());
        loadingView = (RelativeLayout) findViewById(R.id.pleaseWaitLoadingView);
        dp_datepicker.init(currentYear,currentMonth,currentDayOfMonth,this);
        // Hide the day column so only year and month can be picked
        try {
            // Looks up the platform's internal id for the picker's day column. If the picker has
            // no child with that id, findViewById returns null. The resulting exception is caught,
            // and the day column stays visible.
            int dayId = Resources.getSystem().getIdentifier("day", "id", "android");
            dp_datepicker.findViewById(dayId).setVisibility(View.GONE);
        } catch (Throwable e) {

            e.printStackTrace();
        }
        btn_cancel = (Button) findViewById(R.id.btn_cancle);
        btn_confirm = (Button) findViewById(R.id.button_confirm);
        btn_cancel.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
    }

    private long getMaxDate(){
        Calendar calendar = Calendar.getInstance();
        calendar.set(2030, Calendar.DECEMBER, 1, 1, 1, 1);
        // The returned time is used only as the picker's upper bound.
        return calendar.getTimeInMillis();
    }
    public void getCurrentDate() {
        Calendar cal = Calendar.getInstance();
        cal.setTimeZone(TimeZone.getTimeZone(TimeZone.getDefault().getID()));
        currentYear = cal.get(Calendar.YEAR);
        currentMonth = cal.get(Calendar.MONTH);
        currentDayOfMonth = cal.get(Calendar.DAY_OF_MONTH);

        // The selection is seeded with today, so confirming without touching the picker submits
        // today's date.
        selectYear = currentYear;
        selectMonthOfYear = currentMonth;
        selectDayOfMonth = currentDayOfMonth;
    }

    @Override
    public void onClick(View v) {
        // The cancel and confirm checks are separate ifs, but the ids differ, so only one branch
        // runs per click. Cancel also tells the listener the fill failed.
        if (v.getId() == R.id.btn_cancle) {
            dismiss();
            KSReporter.getInstance().ksFillAgeCancel();
            if (fillAgeListener != null) {
                fillAgeListener.OnFillAgeFail();
            }

            TrackEventReporter.getInstance().trackWhaleSdkEvent(
                TrackEvent.CancelCertifyAge.eventId,
                TrackEvent.CancelCertifyAge.eventDesc,
                new String[]{"data_type","recharge"}
            );
        }

        if (v.getId() == R.id.button_confirm) {
            // getInstance starts from now, and only year, month and day are overwritten. The
            // timestamp therefore carries the current time of day. With the day column hidden, the
            // day is whatever the picker holds, which starts as today's day.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, selectYear);
            calendar.set(Calendar.MONTH, selectMonthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, selectDayOfMonth);

            Date date = calendar.getTime();
            long time = date.getTime();
            // Integer division truncates milliseconds to whole seconds; 1234567 ms becomes 1234 s.
            long birthTimeStamp = time / 1000;
            FenredorLog.i("", "birthTimeStamp = " + birthTimeStamp);
            recordAgePresenter.recordPlayerAge(birthTimeStamp);

            TrackEventReporter.getInstance().trackWhaleSdkEvent(
                TrackEvent.CertifyAge.eventId,
                TrackEvent.CertifyAge.eventDesc,
                new String[]{"birthdate",selectYear+"-"+(selectMonthOfYear+1)+"-"+selectDayOfMonth,"data_type","recharge"}
            );

        }
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Keeps the selection in step with the picker. The confirm button reads these fields, not
        // the picker.
        selectYear = year;
        selectMonthOfYear = monthOfYear;
        selectDayOfMonth = dayOfMonth;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs after the dialog is dismissed and needs recordAgePresenter to have been set by
        // show(FillAgeListener).
        recordAgePresenter.destroy();
    }

    @Override
    public void recordAgeSuccess(String rst) {
        dismiss();
        KSReporter.getInstance().ksFillAgeSuccess();
        if (fillAgeListener != null) {
            // String.valueOf turns a null result into the string "null", so the listener always
            // receives a non-null string.
            fillAgeListener.OnFillAgeFinish(String.valueOf(rst));
        }
    }

    @Override
    public void recordAgeFail(int errorCode, String errorMsg) {
        // The dialog stays open so the user can retry. The listener is told of failure on each
        // failed request, and again if the user then cancels.
        ToastUtils.show(mActivity,errorMsg);
        KSReporter.getInstance().ksFillAgeFail(errorCode, errorMsg);
        if (fillAgeListener != null) {
            fillAgeListener.OnFillAgeFail();
        }
    }

    @Override
    public void showLoading() {
        // Shown while the presenter's request is in progress, and hidden again through
        // hideLoading.
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }
}
