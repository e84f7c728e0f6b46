/*
 * Mapper for login_log; it has no key type, so SimpleMapper is used.
 */
package com.cyvonix.example.mapper;

import com.cyvonix.example.entity.LoginLog;
import com.cyvonix.mapper.SimpleMapper;

public interface LoginLogMapper extends SimpleMapper<LoginLog> {
}
