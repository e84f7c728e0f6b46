/*
 * Exercises every operation of the generated mappers against the database, starting each test from
 * empty tables. The user table covers the single-key save, update, modify, delete, count and query
 * operations; user_role covers the composite key; and login_log covers the keyless SimpleMapper. A
 * final case feeds a PageHelper-paged getAll into Pagination. Probes pass their non-null,
 * non-empty fields as conditions, and update differs from modify in whether null fields are
 * written.
 */
package com.cyvonix.example;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.cyvonix.example.entity.LoginLog;
import com.cyvonix.example.entity.User;
import com.cyvonix.example.entity.UserRole;
import com.cyvonix.example.entity.UserRoleKey;
import com.cyvonix.example.mapper.LoginLogMapper;
import com.cyvonix.example.mapper.UserMapper;
import com.cyvonix.example.mapper.UserRoleMapper;
import com.cyvonix.mysql.model.Page;
import com.cyvonix.mysql.model.Pagination;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.time.LocalDateTime;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

@SpringBootTest
class MapperTest {

    /**
     * Zero nanoseconds, so the value read back compares equal to the one written.
     */
    private static final LocalDateTime AT = LocalDateTime.of(2026, 1, 2, 3, 4, 5);

    @Autowired
    private UserMapper userMapper;
    @Autowired
    private UserRoleMapper userRoleMapper;
    @Autowired
    private LoginLogMapper loginLogMapper;
    @Autowired
    private JdbcTemplate jdbcTemplate;

    @BeforeEach
    void emptyTables() {
        // Runs before each test, so every test starts from empty tables and can reuse the same
        // ids.
        jdbcTemplate.update("delete from `user`");
        jdbcTemplate.update("delete from user_role");
        jdbcTemplate.update("delete from login_log");
    }

    /**
     * A null age also leaves createdAt and profile null, so one argument decides whether three
     * columns are written.
     */
    private static User user(Long id, String name, Integer age) {
        User user = new User();
        user.setId(id);
        user.setName(name);
        user.setAge(age);
        if (age != null) {
            user.setCreatedAt(AT);
            user.setProfile("profile of " + name);
        }
        return user;
    }

    private static List<Long> ids(List<User> users) {
        // Sorted, because the order of getAll and query results is never relied on.
        return users.stream().map(User::getId).sorted().collect(Collectors.toList());
    }

    @Test
    void saveLeavesOutNullsAndSaveAllAddsEveryRow() {
        assertEquals(1, userMapper.save(user(1L, "ann", null)));
        // age was left out of the insert, so the column's default applies
        assertEquals(18, userMapper.getOne(1L).getAge());

        // These users carry every field, so createdAt and profile must read back as written.
        userMapper.saveAll(List.of(user(2L, "bob", 20), user(3L, "cy", 30)));
        User bob = userMapper.getOne(2L);
        assertEquals("bob", bob.getName());
        assertEquals(AT, bob.getCreatedAt());
        assertEquals("profile of bob", bob.getProfile());
        assertEquals(List.of(1L, 2L, 3L), ids(userMapper.getAll()));
        // A missing id yields null, not an exception.
        assertNull(userMapper.getOne(4L));
    }

    @Test
    void updateWritesNullsAndModifyLeavesThemAlone() {
        userMapper.saveAll(List.of(user(1L, "a", 20), user(2L, "b", 20), user(3L, "c", 20), user(4L, "d", 20), user(5L, "e", 20)));

        // update writes every column, nulls included, so user 1 loses its age and profile.
        assertEquals(1, userMapper.update(user(1L, "a1", null)));
        // modify skips null fields, so user 2 keeps age 20 and its profile.
        assertEquals(1, userMapper.modify(user(2L, "b1", null)));
        userMapper.updateAll(List.of(user(3L, "c1", null), user(4L, "d1", null)));
        // This runs after updateAll, so user 4 first gets null age, then age 40 from modifyAll,
        // while its null name leaves "d1" in place.
        userMapper.modifyAll(List.of(user(4L, null, 40), user(5L, "e1", null)));

        // Only users 1 and 3 are checked, because modifyAll gave user 4 an age again.
        for (long id : new long[]{1, 3}) {
            User written = userMapper.getOne(id);
            assertNull(written.getAge());
            assertNull(written.getProfile());
        }
        User modified = userMapper.getOne(2L);
        assertEquals("b1", modified.getName());
        assertEquals(20, modified.getAge());
        assertEquals("profile of b", modified.getProfile());
        assertEquals("c1", userMapper.getOne(3L).getName());
        User both = userMapper.getOne(4L);
        assertEquals("d1", both.getName());
        assertEquals(40, both.getAge());
        assertEquals("e1", userMapper.getOne(5L).getName());
        assertEquals(20, userMapper.getOne(5L).getAge());
    }

    @Test
    void deleteAndDeleteAllByIds() {
        userMapper.saveAll(List.of(user(1L, "a", 20), user(2L, "b", 20), user(3L, "c", 20), user(4L, "d", 20)));
        assertEquals(1, userMapper.delete(1L));
        // deleteAll returns the total number of rows deleted, 2 here.
        assertEquals(2, userMapper.deleteAll(List.of(2L, 3L)));
        assertEquals(List.of(4L), ids(userMapper.getAll()));
    }

    @Test
    void countAndQueryByProbe() {
        userMapper.saveAll(List.of(user(1L, "ann", 20), user(2L, "bob", 30), user(3L, "cy", 30)));

        User probe = new User();
        probe.setName("");
        probe.setAge(30);
        // the empty name adds no condition
        assertEquals(2, userMapper.count(probe));
        assertEquals(List.of(2L, 3L), ids(userMapper.query(probe)));

        // Conditions are ANDed: name bob and age 30 match one of the two age-30 users.
        probe.setName("bob");
        assertEquals(1, userMapper.count(probe));
        assertEquals(List.of(2L), ids(userMapper.query(probe)));

        // A probe with no fields set adds no condition and matches all three rows.
        assertEquals(3, userMapper.count(new User()));
        assertEquals(List.of(1L, 2L, 3L), ids(userMapper.query(new User())));
    }

    private static UserRoleKey key(long userId, long roleId) {
        UserRoleKey key = new UserRoleKey();
        key.setUserId(userId);
        key.setRoleId(roleId);
        return key;
    }

    @Test
    void compositeKeyReadsAndDeletesByKeyObjects() {
        // Two users times two roles gives four rows, each with a distinct key pair.
        for (long[] ids : new long[][]{{1, 7}, {1, 8}, {2, 7}, {2, 8}}) {
            UserRole userRole = new UserRole();
            userRole.setUserId(ids[0]);
            userRole.setRoleId(ids[1]);
            userRole.setGrantedBy("admin" + ids[1]);
            userRoleMapper.save(userRole);
        }
        UserRole found = userRoleMapper.getOne(key(1, 8));
        assertEquals(1L, found.getUserId());
        assertEquals(8L, found.getRoleId());
        assertEquals("admin8", found.getGrantedBy());

        assertEquals(1, userRoleMapper.delete(key(1, 7)));
        assertNull(userRoleMapper.getOne(key(1, 7)));
        // Deletes (1, 8) and (2, 7); (1, 7) is already gone, so only (2, 8) remains.
        userRoleMapper.deleteAll(List.of(key(1, 8), key(2, 7)));
        List<UserRole> left = userRoleMapper.getAll();
        assertEquals(1, left.size());
        assertEquals(2L, left.get(0).getUserId());
        assertEquals(8L, left.get(0).getRoleId());
    }

    private static LoginLog log(long userId, String ip) {
        LoginLog loginLog = new LoginLog();
        loginLog.setUserId(userId);
        loginLog.setIp(ip);
        loginLog.setLoginAt(AT);
        return loginLog;
    }

    @Test
    void simpleMapperWithoutKey() {
        assertEquals(1, loginLogMapper.save(log(1, "127.0.0.1")));
        loginLogMapper.saveAll(List.of(log(1, "127.0.0.2"), log(2, "127.0.0.1")));
        assertEquals(3, loginLogMapper.getAll().size());

        LoginLog probe = new LoginLog();
        probe.setUserId(1L);
        assertEquals(2, loginLogMapper.count(probe));
        // Adding the ip narrows the probe to one row.
        probe.setIp("127.0.0.2");
        List<LoginLog> found = loginLogMapper.query(probe);
        assertEquals(1, found.size());
        assertEquals(AT, found.get(0).getLoginAt());
    }

    @Test
    void pageHelperPagesGetAll() {
        userMapper.saveAll(List.of(user(1L, "a", 20), user(2L, "b", 20), user(3L, "c", 20), user(4L, "d", 20), user(5L, "e", 20)));

        // Page 2 of size 2 over five rows returns two rows and ceil(5 / 2) = 3 pages.
        PageHelper.startPage(2, 2);
        List<User> rows = userMapper.getAll();
        Pagination<User> pagination = new Pagination<>(rows, new PageInfo<>(rows));
        assertEquals(2, pagination.getData().size());
        Page page = pagination.getPage();
        assertEquals(2, page.getCurrentPage());
        assertEquals(2, page.getPageSize());
        assertEquals(5, page.getTotalRecords());
        assertEquals(3, page.getTotalPages());
    }
}
