/*
 * Starts the application with a mapper-locations list that mixes a pattern matching nothing, a
 * blank entry and the real pattern, then checks that every mapper's statements were loaded.
 */
package com.cyvonix.example;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyvonix.example.mapper.LoginLogMapper;
import com.cyvonix.example.mapper.UserMapper;
import com.cyvonix.example.mapper.UserRoleMapper;

import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSessionFactory;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest(properties = "mysql.mapper-locations=classpath:nothing/*.xml, , classpath:mappers/**/*.xml")
class MapperLocationsTest {

    @Autowired
    private SqlSessionFactory sqlSessionFactory;

    @Test
    void blankAndUnmatchedLocationsStillLoadEveryMapper() {
        Configuration configuration = sqlSessionFactory.getConfiguration();
        for (Class<?> mapper : new Class<?>[]{UserMapper.class, UserRoleMapper.class, LoginLogMapper.class}) {
            // MyBatis ids a statement by namespace plus method name, so a missing XML for any
            // mapper leaves that id unregistered.
            assertTrue(configuration.hasStatement(mapper.getName() + ".getAll"), mapper.getName());
        }
    }
}
