/*
 * Boots Spring with MysqlConfiguration imported, registers the scanned mapper interfaces, and on
 * startup runs a demonstration of the generated mappers, printing each result. The runner first
 * deletes every user and user_role row, then saves five users, changes one, runs probe queries,
 * pages through users with PageHelper, and saves one user_role row and one login_log row. Every
 * step uses the three mapper beans that Spring injects into the runner.
 */
package com.cyvonix.example;

import com.cyvonix.example.entity.LoginLog;
import com.cyvonix.example.entity.User;
import com.cyvonix.example.entity.UserRole;
import com.cyvonix.example.entity.UserRoleKey;
import com.cyvonix.example.mapper.LoginLogMapper;
import com.cyvonix.example.mapper.UserMapper;
import com.cyvonix.example.mapper.UserRoleMapper;
import com.cyvonix.mysql.MysqlConfiguration;
import com.cyvonix.mysql.model.Pagination;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;

/**
 * <p>
 * 示例应用: the generated mappers run through MysqlConfiguration.
 */
@SpringBootApplication
@Import(MysqlConfiguration.class)
@MapperScan("com.cyvonix.example.mapper")
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    /**
     * Spring Boot calls the returned runner once, after the context has started, so the mappers
     * are ready when it runs.
     */
    @Bean
    CommandLineRunner runner(UserMapper userMapper, UserRoleMapper userRoleMapper, LoginLogMapper loginLogMapper) {
        return args -> {
            // The keyed tables start empty, so every start saves the same rows again.
            List<Long> ids = new ArrayList<>();
            // Collects every stored id so that a single deleteAll can remove them; the guard skips
            // the call when the table is already empty.
            userMapper.getAll().forEach(user -> ids.add(user.getId()));
            if (!ids.isEmpty()) {
                userMapper.deleteAll(ids);
            }
            // The keys of user_role are UserRoleKey objects, because UserRole extends it, so
            // getAll's rows can serve directly as deleteAll's key list.
            List<UserRoleKey> keys = new ArrayList<>(userRoleMapper.getAll());
            if (!keys.isEmpty()) {
                userRoleMapper.deleteAll(keys);
            }

            List<User> users = new ArrayList<>();
            // Ids 1 to 5: the even ids get age 20 and the odd ids age 30, so the age-30 probe
            // below counts three users (1, 3 and 5).
            for (long id = 1; id <= 5; id++) {
                users.add(user(id, "user" + id, id % 2 == 0 ? 20 : 30));
            }
            System.out.println("saveAll: " + userMapper.saveAll(users));

            // modify writes only the non-null fields, so user 2 keeps age 20 and its profile, and
            // getOne(2) shows name "renamed".
            User change = new User();
            change.setId(2L);
            change.setName("renamed");
            System.out.println("modify: " + userMapper.modify(change));
            System.out.println("getOne(2): " + describe(userMapper.getOne(2L)));

            User probe = new User();
            probe.setAge(30);
            System.out.println("count(age 30): " + userMapper.count(probe));
            userMapper.query(probe).forEach(user -> System.out.println("query(age 30): " + describe(user)));

            // PageHelper pages only the next query on this thread, so startPage must come right
            // before getAll: page 2 of size 2 over five users reports page 2 of 3.
            PageHelper.startPage(2, 2);
            List<User> rows = userMapper.getAll();
            // The PageInfo built from the paged list carries the totals that Pagination copies
            // into its Page.
            Pagination<User> pagination = new Pagination<>(rows, new PageInfo<>(rows));
            System.out.println("page " + pagination.getPage().getCurrentPage() + " of " + pagination.getPage().getTotalPages()
                    + ", " + pagination.getPage().getTotalRecords() + " records");
            pagination.getData().forEach(user -> System.out.println("  " + describe(user)));

            UserRole userRole = new UserRole();
            userRole.setUserId(1L);
            userRole.setRoleId(7L);
            userRole.setGrantedBy("admin");
            userRoleMapper.save(userRole);
            // getOne needs only the two key columns, so a bare UserRoleKey fetches the row that
            // was just saved, along with its grantedBy.
            UserRoleKey key = new UserRoleKey();
            key.setUserId(1L);
            key.setRoleId(7L);
            System.out.println("user_role (1, 7) granted by " + userRoleMapper.getOne(key).getGrantedBy());

            // login_log is not cleared at startup, so rows from earlier runs remain.
            LoginLog loginLog = new LoginLog();
            loginLog.setUserId(1L);
            loginLog.setIp("127.0.0.1");
            // Trimmed to whole seconds; the same object then serves as the count probe, so userId,
            // ip and loginAt all become match conditions.
            loginLog.setLoginAt(LocalDateTime.now().withNano(0));
            loginLogMapper.save(loginLog);
            System.out.println("login_log rows of user 1: " + loginLogMapper.count(loginLog) + " at " + loginLog.getLoginAt());
        };
    }

    /**
     * Sets all five columns, so saveAll writes full rows.
     */
    private static User user(long id, String name, int age) {
        User user = new User();
        user.setId(id);
        user.setName(name);
        user.setAge(age);
        user.setCreatedAt(LocalDateTime.now().withNano(0));
        user.setProfile("profile of " + name);
        return user;
    }

    /**
     * A null age or profile prints as "null".
     */
    private static String describe(User user) {
        return user.getId() + " " + user.getName() + ", age " + user.getAge() + ", " + user.getProfile();
    }
}
