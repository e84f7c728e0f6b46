/*
 * Mapper for user, keyed by a Long id through NormalMapper.
 */
package com.cyvonix.example.mapper;

import com.cyvonix.example.entity.User;
import com.cyvonix.mapper.NormalMapper;

public interface UserMapper extends NormalMapper<User, Long> {
}
