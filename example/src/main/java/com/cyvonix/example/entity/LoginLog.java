/*
 * Row of login_log, a table without a key, with Lombok accessors for its three columns.
 */
package com.cyvonix.example.entity;

import java.time.LocalDateTime;
import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class LoginLog {
    /**
     * 
     */
    private Long userId;

    /**
     * 
     */
    private String ip;

    /**
     * 
     */
    private LocalDateTime loginAt;
}
