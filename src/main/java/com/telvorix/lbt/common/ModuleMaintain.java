/*
 * Builds the fixed list of home-screen module entries for a logged-in teacher: initModule creates
 * ten RoleModuleBean objects, each with an id, a display name, an icon key, an icon URL looked up
 * in iconmap under that same key, and an activity class name. iconmap starts empty in the
 * constructor and can be replaced through setIconmap, so it must be filled before initModule for
 * any entry to get a non-empty icon URL. Each call builds a fresh list and also keeps it in
 * roleModuleBeans.
 */
package com.telvorix.lbt.common;

import android.content.Context;

import com.telvorix.lbt.bean.response.LoginTeacher;
import com.telvorix.lbt.bean.response.RoleModuleBean;
import com.telvorix.lbt.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModuleMaintain {

	private LoginTeacher loginTeacher;
	private Context context;
	private List<RoleModuleBean> roleModuleBeans;
	/**
	 * Maps icon keys such as home_pic_btn to icon URLs; a key that is missing or blank here leaves
	 * that bean's iconurl as an empty string.
	 */
	private Map<String, String> iconmap;
	public ModuleMaintain(Context context,LoginTeacher loginTeacher) {
		this.context = context;
		this.loginTeacher = loginTeacher;
		iconmap = new HashMap<String, String>();
	}

	public List<RoleModuleBean> initModule() {

		if (loginTeacher.getOpenBusMap() != null) {
			if (loginTeacher.getOpenBusMap().containsKey("IsVideo")) {
				if (loginTeacher.getOpenBusMap().get("IsVideo") == 0) {// 如果没有开通
				}
			}
		}
		if (loginTeacher.getOpenBusMap() != null) {
			if (loginTeacher.getOpenBusMap().containsKey("IsQZSC")) {
				if (loginTeacher.getOpenBusMap().get("IsQZSC") == 0) {// 如果没有开通
				}
			}
		}
		// A new list replaces any earlier one, so a list returned by a previous call is not
		// changed by this call.
		roleModuleBeans = new ArrayList<RoleModuleBean>();

		RoleModuleBean bean1 = new RoleModuleBean();
		bean1.setModuleid(3018);
		bean1.setName("童忆直播");
		bean1.setIcon("home_broadcast_btn");
		// Example: if iconmap holds only home_pic_btn, this entry gets "" while bean2 gets the
		// mapped URL.
		bean1.setIconurl(StringUtils.isBlank(iconmap.get("home_broadcast_btn"))?"":iconmap.get("home_broadcast_btn"));
		// Url holds a fully qualified activity class name as a plain string, so the compiler does
		// not catch it if that class is renamed or moved.
		bean1.setUrl("com.telvorix.lbt.activity.sub.club.CopyOfLiveActivity");

		RoleModuleBean bean2 = new RoleModuleBean();
		bean2.setModuleid(3010);
		bean2.setName("班级相册");
		bean2.setIcon("home_pic_btn");
		bean2.setIconurl(StringUtils.isBlank(iconmap.get("home_pic_btn"))?"":iconmap.get("home_pic_btn"));
		bean2.setUrl("com.telvorix.lbt.activity.sub.club.GrowingRecordActivity");

		RoleModuleBean bean3 = new RoleModuleBean();
		// Six entries (attendance, sentiment monitoring, notices, homework, menus, care reminders)
		// share id 1111, so the id alone cannot tell them apart; the last four also share one
		// activity class and differ only in name and icon.
		bean3.setModuleid(1111);
		bean3.setName("考勤管理");
		bean3.setIcon("home_checkon_btn");
		bean3.setIconurl(StringUtils.isBlank(iconmap.get("home_checkon_btn"))?"":iconmap.get("home_checkon_btn"));
		bean3.setUrl("com.telvorix.lbt.activity.sub.club.AttendanceActivity");

		RoleModuleBean bean4 = new RoleModuleBean();
		bean4.setModuleid(3007);
		bean4.setName("幼儿档案");
		bean4.setIcon("home_file_btn");
		bean4.setIconurl(StringUtils.isBlank(iconmap.get("home_file_btn"))?"":iconmap.get("home_file_btn"));
		bean4.setUrl("com.telvorix.lbt.activity.sub.lbt.StudentInfoActivity");

		RoleModuleBean bean5 = new RoleModuleBean();
		bean5.setModuleid(1111);
		bean5.setName("舆情监控");
		bean5.setIcon("home_monitoring_btn");
		bean5.setIconurl(StringUtils.isBlank(iconmap.get("home_monitoring_btn"))?"":iconmap.get("home_monitoring_btn"));
		bean5.setUrl("com.telvorix.lbt.activity.sub.club.SensitiveActivity");

		RoleModuleBean bean6 = new RoleModuleBean();
		bean6.setModuleid(3005);
		bean6.setName("我的短信");
		bean6.setIcon("home_note_btn");
		bean6.setIconurl(StringUtils.isBlank(iconmap.get("home_note_btn"))?"":iconmap.get("home_note_btn"));
		bean6.setUrl("com.telvorix.lbt.activity.sub.lbt.SmsManageActivity");

		RoleModuleBean bean7 = new RoleModuleBean();
		bean7.setModuleid(1111);
		bean7.setName("通知公告");
		bean7.setIcon("home_inform_btn");
		bean7.setIconurl(StringUtils.isBlank(iconmap.get("home_inform_btn"))?"":iconmap.get("home_inform_btn"));
		bean7.setUrl("com.telvorix.lbt.activity.sub.club.SchoolModuleWebActivity");

		RoleModuleBean bean8 = new RoleModuleBean();
		bean8.setModuleid(1111);
		bean8.setName("幼儿作业");
		bean8.setIcon("home_work_btn");
		bean8.setIconurl(StringUtils.isBlank(iconmap.get("home_work_btn"))?"":iconmap.get("home_work_btn"));
		bean8.setUrl("com.telvorix.lbt.activity.sub.club.SchoolModuleWebActivity");

		RoleModuleBean bean9 = new RoleModuleBean();
		bean9.setModuleid(1111);
		bean9.setName("幼儿食谱");
		bean9.setIcon("home_cookbook_btn");
		bean9.setIconurl(StringUtils.isBlank(iconmap.get("home_cookbook_btn"))?"":iconmap.get("home_cookbook_btn"));
		bean9.setUrl("com.telvorix.lbt.activity.sub.club.SchoolModuleWebActivity");

		RoleModuleBean bean10 = new RoleModuleBean();
		bean10.setModuleid(1111);
		bean10.setName("关怀提醒");
		bean10.setIcon("home_remind_btn");
		bean10.setIconurl(StringUtils.isBlank(iconmap.get("home_remind_btn"))?"":iconmap.get("home_remind_btn"));
		bean10.setUrl("com.telvorix.lbt.activity.sub.club.SchoolModuleWebActivity");

		// Entries are returned in the order added, bean1 first, and the list always has these ten
		// items whatever the teacher's data.
		roleModuleBeans.add(bean1);
		roleModuleBeans.add(bean2);
		roleModuleBeans.add(bean3);
		roleModuleBeans.add(bean4);
		roleModuleBeans.add(bean5);
		roleModuleBeans.add(bean6);
		roleModuleBeans.add(bean7);
		roleModuleBeans.add(bean8);
		roleModuleBeans.add(bean9);
		roleModuleBeans.add(bean10);
		return roleModuleBeans;
	}

	public Map<String, String> getIconmap() {
		return iconmap;
	}

	/**
	 * Only affects later initModule calls; lists already built keep the icon URLs they were given.
	 */
	public void setIconmap(Map<String, String> iconmap) {
		this.iconmap = iconmap;
	}

}
