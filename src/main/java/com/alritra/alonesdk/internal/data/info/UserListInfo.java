package com.alritra.alonesdk.internal.data.info;

import java.util.List;
import java.util.Map;

/**
 * The accounts known on this device: maps of userId, userName and userType.
 */
public class UserListInfo {

    public List<Map<String, String>> userList;
}
