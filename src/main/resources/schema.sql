-- The model's database objects in PostgreSQL, standing in for the Oracle schema APP.
-- Running this file again lays the schema afresh: all its data is dropped.
DROP SCHEMA IF EXISTS APP CASCADE;
CREATE SCHEMA APP;

-- Organisations; ORG_ID_PARENT_L0 is an org's head office, empty for a head office itself.
CREATE TABLE APP.ORG (
    CLD_ID           VARCHAR(20)  NOT NULL,
    SLOC_ID          INTEGER      NOT NULL,
    ORG_ID           VARCHAR(20)  NOT NULL,
    ORG_DESC         VARCHAR(200) NOT NULL,
    ORG_ID_PARENT_L0 VARCHAR(20),
    PRIMARY KEY (CLD_ID, SLOC_ID, ORG_ID)
);

CREATE TABLE APP.ORG_HCM_PRF (
    CLD_ID             VARCHAR(20) NOT NULL,
    SLOC_ID            INTEGER     NOT NULL,
    ORG_ID             VARCHAR(20) NOT NULL,
    GL_CODE_LNK        VARCHAR(50),
    EXT_TIME_RULE      VARCHAR(50),
    USR_ID_CREATE      INTEGER     NOT NULL,
    USR_ID_CREATE_DT   TIMESTAMP   NOT NULL,
    USR_ID_MOD         INTEGER,
    USR_ID_MOD_DT      TIMESTAMP,
    FREEZE_PRF         VARCHAR(1)  NOT NULL DEFAULT 'N',
    FREQ_DAY_LOC       INTEGER,
    SAL_PROC_FREQ_DEPT INTEGER,
    HOL_APP_CH         VARCHAR(1),
    SAL_PROC_FREQ_LOC  INTEGER,
    FREQ_DAY_DEPT      INTEGER,
    PRIMARY KEY (CLD_ID, SLOC_ID, ORG_ID)
);

-- Inserts an org's profile once its head office has a frozen profile: -1 when the head office has
-- no profile, -2 when that profile is not frozen, else 1. A head office needs no check, and an org
-- that has a profile keeps it.
CREATE FUNCTION APP.FN_INS_ORG_HCM_PRF(P_CLD_ID VARCHAR, P_SLOC_ID INTEGER, P_ORG_ID VARCHAR, P_USR_ID INTEGER)
RETURNS NUMERIC AS $$
DECLARE
    V_HO_ORG_ID VARCHAR;
    V_FREEZE    VARCHAR;
BEGIN
    SELECT ORG_ID_PARENT_L0 INTO V_HO_ORG_ID FROM APP.ORG
     WHERE CLD_ID = P_CLD_ID AND SLOC_ID = P_SLOC_ID AND ORG_ID = P_ORG_ID;
    IF V_HO_ORG_ID IS NOT NULL THEN
        SELECT FREEZE_PRF INTO V_FREEZE FROM APP.ORG_HCM_PRF
         WHERE CLD_ID = P_CLD_ID AND SLOC_ID = P_SLOC_ID AND ORG_ID = V_HO_ORG_ID;
        IF NOT FOUND THEN
            RETURN -1;
        ELSIF V_FREEZE <> 'Y' THEN
            RETURN -2;
        END IF;
    END IF;
    INSERT INTO APP.ORG_HCM_PRF (CLD_ID, SLOC_ID, ORG_ID, USR_ID_CREATE, USR_ID_CREATE_DT)
    VALUES (P_CLD_ID, P_SLOC_ID, P_ORG_ID, P_USR_ID, LOCALTIMESTAMP)
    ON CONFLICT DO NOTHING;
    RETURN 1;
END;
$$ LANGUAGE plpgsql;
