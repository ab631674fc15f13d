/*
 * Carries a game character's identity, level, zone and account figures. The game fills it through
 * setters, and getRoleMap turns it into a snake_case key map that toString also reuses.
 */
package com.brireren.sdk.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏角色信息，getRoleMap() 给出上报请求所用的字段名。
 */
public class RoleInfo {
    private String roleId;
    private String roleName;
    /**
     * Boxed numeric fields stay null until they are set, and getRoleMap copies those nulls into
     * the map as they are.
     */
    private Integer roleLevel;
    private String roleLevelStr;
    private String zoneId;
    private String zoneName;
    private Integer balance;
    private Integer vip;
    private String partyName;
    private Long createTime;
    private Long levelTime;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(Integer roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleLevelStr(String roleLevelStr) {
        this.roleLevelStr = roleLevelStr;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public void setBalance(Integer balance) {
        this.balance = balance;
    }

    public void setVip(Integer vip) {
        this.vip = vip;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public void setLevelTime(Long levelTime) {
        this.levelTime = levelTime;
    }

    /**
     * 每次新建 map，RequestHelper 会往里写 package_id 和 token。
     */
    public Map<String, Object> getRoleMap() {
        // HashMap keeps no insertion order, so the order of keys in this map and in toString
        // output is not fixed.
        Map<String, Object> map = new HashMap<>();
        // All eleven distinct keys are written even when a value is null, so the returned map
        // always holds exactly eleven entries.
        map.put("role_id", roleId);
        map.put("role_name", roleName);
        map.put("role_level", roleLevel);
        map.put("role_level_str", roleLevelStr);
        map.put("zone_id", zoneId);
        map.put("zone_name", zoneName);
        map.put("balance", balance);
        map.put("vip", vip);
        map.put("party_name", partyName);
        map.put("create_time", createTime);
        map.put("level_time", levelTime);
        return map;
    }

    @Override
    public String toString() {
        // Builds a fresh map on each call, giving text like RoleInfo{role_id=..., zone_id=...}
        // with the keys in no fixed order.
        return "RoleInfo" + getRoleMap();
    }
}
