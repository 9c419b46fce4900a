/*
 * Result kinds of a validation, one constant per outcome.
 */
package com.valratix.quickform.model;

/**
 * 校验结果
 */
public enum QValidateType {
    Validate_Ok,
    Validate_Reg,
    Validate_Equal,
    Validate_MinLen,
    Validate_MaxLen
}
