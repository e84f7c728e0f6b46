/*
 * Mapper for user_role, keyed by UserRoleKey objects rather than a single value.
 */
package com.cyvonix.example.mapper;

import com.cyvonix.example.entity.UserRole;
import com.cyvonix.example.entity.UserRoleKey;
import com.cyvonix.mapper.NormalMapper;

public interface UserRoleMapper extends NormalMapper<UserRole, UserRoleKey> {
}
