package com.telvorix.lbt.common;

/**
 * Module names paired with numeric ids, which getIndex returns. Some of these ids (3005, 3007,
 * 3010, 3018) also appear as literal module ids in ModuleMaintain.
 */
public enum MoudleID {

	ModuleLogMesasge("我的短信", 3005), // 我的短信
	ModuleLogRecord("幼儿档案", 3007), // 幼儿档案
	ModuleLogUnitPhoto("班级相册", 3010), // 班级相册
	ModuleLogNotice("通知公告", 3012), // 通知公告
	ModuleLogAttendance("考勤管理", 3017), // 考勤管理
	ModuleLogOnline("童忆直播", 3018), // 童忆直播
	ModuleLogControl("舆情监控", 3021), // 舆情监控
	ModuleLogWorkSpace("幼儿作业", 3022), // 幼儿作业
	ModuleLogCook("幼儿食谱", 3023), // 幼儿食谱
	ModuleLogCare("关怀提醒", 3024), // 关怀提醒
	ModuleLogSchoolWeb("园所微站", 3025), // 园所微站
	ModuleLogUnitQ("班级圈", 3026), // 班级圈
	ModuleLogInfo("个人资料", 3027), // 个人资料
	ModuleLogUnitRank("班级排行", 3028), // 班级排行
	ModuleLogFlowe("小红花", 3029), // 小红花

	//直播模块的事件统计
	ModuleLogSendLive("直播", 3030), // 直播
	ModuleLogHomeLand("话题", 3031), // 话题
	ModuleLogCommunity("社区", 3032), // 社区
	ModuleLogMyDynamic("我的动态", 3033), // 我的动态
	ModuleLogMyOnline("我的直播", 3034), // 我的直播
	ModuleLogMyProduction("我的作品", 3035), // 我的作品
	ModuleLogMyColloct("我的收藏", 3036), // 我的收藏
	ModuleLogMyWallet("我的钱包", 3037), // 我的钱包
	ModuleLogMyFlowe("我的小红花", 3038), // 我的小红花


	;

	// 成员变量
	private String name;
	private int index;

	// 构造方法
	private MoudleID(String name, int index) {
		this.name = name;
		this.index = index;
	}

	public String getName() {
		return name;
	}

	/**
	 * Enum constants are shared by the whole process, so after this setter (or setIndex) every
	 * later reader of the constant sees the new value.
	 */
	public void setName(String name) {
		this.name = name;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

}
