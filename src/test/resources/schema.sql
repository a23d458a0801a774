create table if not exists T_USER (ID bigint primary key, NAME varchar(50), AGE int);
create sequence if not exists SEQ_USER;
