/*
 * Carries the details of one mission attempt and is passed to IWhaleSDK.onMissionBegin,
 * onMissionFail and onMissionSuccess. All three take the same type, so nothing in it records which
 * outcome it describes; the method called decides that.
 */
package com.fenredor.data.client.whalesdk;

public class MissionInfo extends BaseInfo {
    private String missionId; // 任务ID
    private String missionName; // 任务名称
    /**
     * Neither this count nor roleCurrentPower is range-checked, so any int, including a negative
     * one, is stored as given.
     */
    private int doMissionTimes; // 任务次数
    private int roleCurrentPower; // 角色当前战力

    /**
     * Leaves both strings null and both counts at 0 until the setters run.
     */
    public MissionInfo() {
    }

    public MissionInfo(String missionId, String missionName, int doMissionTimes, int roleCurrentPower) {
        this.missionId = missionId;
        this.missionName = missionName;
        this.doMissionTimes = doMissionTimes;
        this.roleCurrentPower = roleCurrentPower;
    }

    public String getMissionId() {
        return missionId;
    }

    public void setMissionId(String missionId) {
        this.missionId = missionId;
    }

    public String getMissionName() {
        return missionName;
    }

    public void setMissionName(String missionName) {
        this.missionName = missionName;
    }

    public int getDoMissionTimes() {
        return doMissionTimes;
    }

    public void setDoMissionTimes(int doMissionTimes) {
        this.doMissionTimes = doMissionTimes;
    }

    public int getRoleCurrentPower() {
        return roleCurrentPower;
    }

    public void setRoleCurrentPower(int roleCurrentPower) {
        this.roleCurrentPower = roleCurrentPower;
    }
}
