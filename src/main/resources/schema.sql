CREATE TABLE IF NOT EXISTS out_admission (
    id INT NOT NULL AUTO_INCREMENT,
    tenant_id INT,
    outpatient_no VARCHAR(64),
    patient_id INT,
    patient_name VARCHAR(64),
    patient_card_no VARCHAR(32),
    patient_age INT,
    patient_sex VARCHAR(8),
    phone VARCHAR(32),
    medical_record_no VARCHAR(64),
    dept_id INT,
    dept_name VARCHAR(64),
    doctor_id INT,
    doctor_name VARCHAR(64),
    visit_dept_position VARCHAR(128),
    outpatient_type VARCHAR(8),
    outpatient_type_name VARCHAR(64),
    medical_type VARCHAR(8),
    medical_outpatient_type VARCHAR(8),
    source VARCHAR(8),
    status INT,
    wait_no INT,
    ready_visit_count INT,
    hospital_name VARCHAR(128),
    reservation_id INT,
    remark VARCHAR(500),
    order_no VARCHAR(64),
    reg_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    visit_time DATETIME,
    cancel_time DATETIME,
    create_id INT,
    create_name VARCHAR(64),
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_id INT,
    update_name VARCHAR(64),
    update_time DATETIME,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='挂号单';

CREATE TABLE IF NOT EXISTS out_patient (
    id INT NOT NULL AUTO_INCREMENT,
    tenant_id INT,
    medical_record_no VARCHAR(64),
    name VARCHAR(64),
    card_type VARCHAR(8),
    card_no VARCHAR(32),
    phone VARCHAR(32),
    sex VARCHAR(8),
    age INT,
    birthday VARCHAR(16),
    remark VARCHAR(500),
    card_sn VARCHAR(64),
    social_card_no VARCHAR(64),
    social_card_info VARCHAR(1000),
    chronic_disease_code VARCHAR(64),
    chronic_disease VARCHAR(255),
    source VARCHAR(8),
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    update_time DATETIME,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='患者档案';

CREATE TABLE IF NOT EXISTS out_order (
    id INT NOT NULL AUTO_INCREMENT,
    tenant_id INT,
    order_no VARCHAR(64),
    order_type VARCHAR(8),
    admission_id INT,
    outpatient_no VARCHAR(64),
    patient_id INT,
    patient_name VARCHAR(64),
    patient_card_no VARCHAR(32),
    phone VARCHAR(32),
    medical_record_no VARCHAR(64),
    order_amount DECIMAL(12,2),
    actual_payment DECIMAL(12,2),
    actual_other_payment DECIMAL(12,2),
    payment_status INT,
    pay_order_no VARCHAR(64),
    status INT DEFAULT 0,
    source VARCHAR(8),
    reg_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    create_id INT,
    create_name VARCHAR(64),
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='门诊订单';

CREATE TABLE IF NOT EXISTS out_order_payment (
    id INT NOT NULL AUTO_INCREMENT,
    tenant_id INT,
    pay_order_no VARCHAR(64),
    outpatient_no VARCHAR(64),
    total_amount DECIMAL(12,2),
    refund_amount DECIMAL(12,2),
    balc DECIMAL(12,2) DEFAULT 0.00,
    payment_method VARCHAR(8),
    settlement_method VARCHAR(8),
    setl_id VARCHAR(64),
    payment_transaction_no VARCHAR(64),
    payment_status INT,
    status INT DEFAULT 0,
    checker_name VARCHAR(64),
    refund_checker_id INT,
    refund_checker_name VARCHAR(64),
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='订单支付单';

CREATE TABLE IF NOT EXISTS out_order_payment_record (
    id INT NOT NULL AUTO_INCREMENT,
    tenant_id INT,
    order_no VARCHAR(64),
    pay_order_no VARCHAR(64),
    operation_type INT,
    amount DECIMAL(12,2),
    status INT DEFAULT 0,
    create_id INT,
    create_name VARCHAR(64),
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='订单支付记录';

CREATE TABLE IF NOT EXISTS out_prescription (
    id INT NOT NULL AUTO_INCREMENT,
    tenant_id INT,
    prescription_no VARCHAR(64),
    outpatient_no VARCHAR(64),
    patient_id INT,
    dept_id INT,
    doctor_id INT,
    prescription_type INT,
    prescription_status INT DEFAULT 0,
    dosage INT,
    daily_dosage INT,
    single_dose_usage VARCHAR(64),
    daily_frequency INT,
    medication_time VARCHAR(64),
    dispense_time DATETIME,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    hi_rxno VARCHAR(64),
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='门诊处方';

CREATE TABLE IF NOT EXISTS out_prescription_drug (
    id INT NOT NULL AUTO_INCREMENT,
    tenant_id INT,
    prescription_no VARCHAR(64),
    outpatient_no VARCHAR(64),
    drug_no VARCHAR(64),
    drug_name VARCHAR(255),
    specification VARCHAR(255),
    single_dose DECIMAL(12,4),
    dose_unit VARCHAR(32),
    frequency VARCHAR(64),
    drug_usage VARCHAR(64),
    quantity DECIMAL(12,4),
    quantity_unit VARCHAR(32),
    medication_days INT,
    special_usage_name VARCHAR(64),
    status INT DEFAULT 0,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='处方药品';

CREATE TABLE IF NOT EXISTS out_treatment_items (
    id INT NOT NULL AUTO_INCREMENT,
    tenant_id INT,
    outpatient_no VARCHAR(64),
    patient_id INT,
    name VARCHAR(255),
    quantity DECIMAL(12,4),
    amount DECIMAL(12,2),
    status INT DEFAULT 0,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='门诊检查检验治疗项目';

CREATE TABLE IF NOT EXISTS out_reservation (
    id INT NOT NULL AUTO_INCREMENT,
    tenant_id INT,
    patient_id INT,
    dept_id INT,
    doctor_id INT,
    status INT,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='预约单';

CREATE TABLE IF NOT EXISTS out_outpatient_type (
    id INT NOT NULL AUTO_INCREMENT,
    tenant_id INT,
    outpatient_type VARCHAR(8),
    outpatient_type_name VARCHAR(64),
    reg_fee DECIMAL(12,2) DEFAULT 0.00,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='门诊类型及挂号费';

CREATE TABLE IF NOT EXISTS out_hs_settlement_info (
    id INT NOT NULL AUTO_INCREMENT,
    tenant_id INT,
    setl_id VARCHAR(64),
    med_type VARCHAR(16),
    psn_part_amt DECIMAL(12,2),
    psn_cash_pay DECIMAL(12,2),
    balc DECIMAL(12,2),
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='医保结算信息';

CREATE TABLE IF NOT EXISTS out_medical_record_diagnosis (
    id INT NOT NULL AUTO_INCREMENT,
    tenant_id INT,
    outpatient_no VARCHAR(64),
    patient_id INT,
    diag_code VARCHAR(64),
    diag_name VARCHAR(255),
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='门诊病历诊断';

CREATE TABLE IF NOT EXISTS out_follow_up_tasks (
    id INT NOT NULL AUTO_INCREMENT,
    follow_type INT,
    status INT,
    user_id INT,
    patient_id INT,
    tenant_id INT,
    drug_name VARCHAR(255),
    opd_id VARCHAR(64),
    outpatient_no VARCHAR(64),
    follow_up_date DATE,
    medication_days INT DEFAULT 0,
    remark VARCHAR(500),
    is_end INT DEFAULT 0,
    finish_time DATETIME,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='复诊回访任务';

CREATE TABLE IF NOT EXISTS out_follow_up_settings (
    id INT NOT NULL AUTO_INCREMENT,
    dept_id INT,
    before_end INT,
    after_end INT,
    after_end_over INT,
    follow_up_interval INT,
    tenant_id INT,
    create_id INT,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='科室复诊回访规则';

CREATE TABLE IF NOT EXISTS out_customer_service_settings (
    id INT NOT NULL AUTO_INCREMENT,
    user_id INT,
    patient_id INT,
    enable INT DEFAULT 1,
    tenant_id INT,
    create_id INT,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='客服负责患者设置';

CREATE TABLE IF NOT EXISTS out_exception (
    id VARCHAR(64) NOT NULL,
    tenant_id INT,
    create_id VARCHAR(64),
    code VARCHAR(32),
    message TEXT,
    detail_message TEXT,
    url VARCHAR(500),
    method VARCHAR(16),
    remote_user VARCHAR(128),
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='系统异常记录';

CREATE TABLE IF NOT EXISTS out_etube_studio_patient (
    id INT NOT NULL AUTO_INCREMENT,
    studio_id INT,
    patient_id INT,
    tenant_id INT,
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='工作室患者';

CREATE TABLE IF NOT EXISTS out_patient_record_temp (
    id BIGINT NOT NULL,
    patient_id BIGINT,
    name VARCHAR(64),
    sex VARCHAR(8),
    card_no VARCHAR(32),
    phone VARCHAR(32),
    approval_identify VARCHAR(8),
    user_id VARCHAR(64),
    create_by VARCHAR(64),
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='患者建档审核记录';

CREATE TABLE IF NOT EXISTS out_approval_record (
    id BIGINT NOT NULL AUTO_INCREMENT,
    out_patient_record_temp_id BIGINT,
    approval_name VARCHAR(64),
    approval_remake VARCHAR(500),
    approval_time DATETIME,
    approval_status VARCHAR(8),
    status VARCHAR(8) DEFAULT '1',
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='审批记录';

CREATE TABLE IF NOT EXISTS sys_param (
    id INT NOT NULL AUTO_INCREMENT,
    tenant_id INT,
    name VARCHAR(64),
    value VARCHAR(500),
    create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
    PRIMARY KEY (id)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='系统参数';

INSERT IGNORE INTO out_outpatient_type (id, tenant_id, outpatient_type, outpatient_type_name, reg_fee) VALUES
    (1, 1, '1', '普通门诊', 0.00),
    (2, 1, '2', '专家门诊', 15.00),
    (3, 1, '3', '急诊', 10.00);

INSERT IGNORE INTO sys_param (id, tenant_id, name, value) VALUES
    (1, 1, 'hs_upload', '1');
