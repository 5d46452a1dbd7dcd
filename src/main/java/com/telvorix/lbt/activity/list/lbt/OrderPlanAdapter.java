/*
 * Lists order plans in a ListView, one row per plan, and lets the user submit an order with an
 * optional 6-character code. getView recycles rows through a ViewHolder and switches between code
 * input plus submit button, and a status label, based on the plan's status. The submit click
 * checks the price code and the entered code, shows the progress HUD and builds a parameter map
 * from the student id, the teacher and the plan. It then hands that map to the
 * OnPlanSubmitListener, if one is set.
 */
package com.telvorix.lbt.activity.list.lbt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telvorix.lbt.R;
import com.telvorix.lbt.activity.list.base.BaseListAdapter;
import com.telvorix.lbt.bean.response.LoginTeacher;
import com.telvorix.lbt.bean.response.lbt.OrdPrice;
import com.telvorix.lbt.component.com.kaopiz.kprogresshud.KProgressHUD;
import com.telvorix.lbt.util.CommonUtils;
import com.telvorix.lbt.util.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderPlanAdapter extends BaseListAdapter<OrdPrice> {
    private int studentId;
    private LoginTeacher teacher;
    private KProgressHUD progressHud;
    private OnPlanSubmitListener listener;

    /**
     * The student id, teacher and HUD are fixed for the adapter's life and are reused for every
     * submission.
     */
    public OrderPlanAdapter(Context context, List<OrdPrice> list, int layoutid, int studentId, LoginTeacher teacher,
                            KProgressHUD progressHud) {
        super(context, list, layoutid);
        this.studentId = studentId;
        this.teacher = teacher;
        this.progressHud = progressHud;
    }

    public void setListener(OnPlanSubmitListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(Context context, List<OrdPrice> list, int layoutid, int position, View convertView) {
        ViewHolder holder = null;
        // A new row inflates the layout and caches its views in a ViewHolder stored as the tag; a
        // recycled row reads the holder back from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(layoutid, null);
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (getItem(position) != null) {
            OrdPrice plan = (OrdPrice) getItem(position);
            String planName = plan.getPricename();
            String ischarge = plan.getOrdres();
            String planStatus = plan.getStatus();
            // Cleared on every bind because a recycled row would otherwise keep the code typed for
            // another plan.
            holder.codeInput.setText("");
            // In both branches status "0" shows the code input and submit button, "1" shows "已订购",
            // and any other value shows "处理中". The status must not be null, since equals is called
            // on it.
            if (ischarge != null && ischarge.equals("1")) {
                if (planStatus.equals("0")) {
                    holder.codeInput.setVisibility(View.VISIBLE);
                    holder.planedView.setVisibility(View.GONE);
                    holder.submitButton.setVisibility(View.VISIBLE);
                } else if (planStatus.equals("1")) {
                    holder.codeInput.setVisibility(View.GONE);
                    holder.planedView.setVisibility(View.VISIBLE);
                    holder.planedView.setText("已订购");
                    holder.submitButton.setVisibility(View.GONE);
                } else {
                    holder.codeInput.setVisibility(View.GONE);
                    holder.planedView.setVisibility(View.VISIBLE);
                    holder.planedView.setText("处理中");
                    holder.submitButton.setVisibility(View.GONE);
                }
            } else {
                if (planStatus.equals("0")) {
                    holder.codeInput.setVisibility(View.VISIBLE);
                    holder.planedView.setVisibility(View.GONE);
                    holder.submitButton.setVisibility(View.VISIBLE);
                } else if (planStatus.equals("1")) {
                    holder.codeInput.setVisibility(View.GONE);
                    holder.planedView.setVisibility(View.VISIBLE);
                    holder.planedView.setText("已订购");
                    holder.submitButton.setVisibility(View.GONE);
                } else {
                    holder.codeInput.setVisibility(View.GONE);
                    holder.planedView.setVisibility(View.VISIBLE);
                    holder.planedView.setText("处理中");
                    holder.submitButton.setVisibility(View.GONE);
                }
            }
            // setTitle takes an array and uses only its first element, so the name is wrapped in a
            // one-element array.
            holder.setTitle(new String[]{planName});
            // A fresh listener is attached on each bind so a recycled row submits the plan it
            // currently shows, not an earlier one.
            holder.submitButton.setOnClickListener(new ClickListener(holder, plan));
        }
        return convertView;
    }

    private class ClickListener implements View.OnClickListener {
        private ViewHolder viewHolder;
        private OrdPrice ordPrice;

        public ClickListener(ViewHolder viewHolder, OrdPrice ordPrice) {
            this.viewHolder = viewHolder;
            this.ordPrice = ordPrice;
        }

        @Override
        public void onClick(View v) {
            ordPrice.getOrdres();
            String code = viewHolder.codeInput.getText().toString();
            String priceCode = ordPrice.getPrice();
            // A blank price code ends the click without any message or submission.
            if (StringUtils.isBlank(studentId + "")
                    || StringUtils.isBlank(priceCode))
                return;
            // an empty code is accepted, otherwise it must have 6 characters
            boolean codeReady = false;
            // For example, "" or spaces pass, "123456" passes, and "12345" fails.
            if (StringUtils.isBlank(code)) {
                codeReady = true;
            } else if (code.length() == 6) {
                codeReady = true;
            } else {
                codeReady = false;
            }

            if (codeReady) {
                // The HUD is shown before the map is built and before the listener is called.
                progressHud.show();
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("studentId", studentId);
                // snCode is added only for a non-blank code, so an empty field sends no snCode key
                // at all.
                if (viewHolder.codeInput.getText() != null
                        && !StringUtils.isBlank(viewHolder.codeInput.getText().toString())) {
                    params.put("snCode", code);
                }
                params.put("priceCode", priceCode);
                // Teacher id, school id and name come from the teacher passed to the constructor.
                params.put("teacherId", teacher.getiTeacherId());
                params.put("schoolId", teacher.getiSchoolId());
                params.put("teacherName", teacher.getvTeacherName());
                if (listener != null) {
                    listener.onSubmit(params);
                }
            } else {
                // Reached for any non-blank code whose length is not 6.
                CommonUtils.showShortToast(context, "验证码必须是6位");
            }
        }

    }

    /**
     * Caches the four row views found once in bindViews so rebinding a recycled row needs no
     * further lookups.
     */
    class ViewHolder {
        private TextView titleView;
        private TextView planedView;
        private EditText codeInput;
        private Button submitButton;

        public void bindViews(View convertView) {
            titleView = (TextView) convertView.findViewById(R.id.tv_Plan_title);
            codeInput = (EditText) convertView.findViewById(R.id.et_Plan);
            submitButton = (Button) convertView.findViewById(R.id.btn_Plan);
            planedView = (TextView) convertView.findViewById(R.id.planed);
        }

        public void setTitle(String[] title) {
            titleView.setText(title[0] == null ? "" : title[0]);
        }
    }

    /**
     * Receives the map holding studentId, priceCode, teacherId, schoolId, teacherName and, when a
     * code was typed, snCode.
     */
    public interface OnPlanSubmitListener {
        public void onSubmit(Map<String, Object> params);
    }
}
