create table if not exists `user` (
    id         bigint      not null auto_increment,
    name       varchar(64),
    age        int         default 18,
    created_at datetime,
    profile    text,
    primary key (id)
);

create table if not exists user_role (
    user_id    bigint not null,
    role_id    bigint not null,
    granted_by varchar(64),
    primary key (user_id, role_id)
);

create table if not exists login_log (
    user_id  bigint,
    ip       varchar(64),
    login_at datetime
);
