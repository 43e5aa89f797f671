create table t_qcbd_insobj_qcp_entry (
    fentryid bigint primary key,
    fbillid bigint,
    fentitynumberid varchar(100),
    finspresbillid bigint
);
