/*
 * Which side is cut when label and value don't both fit.
 */
package com.valratix.quickform.model;

/**
 * 标签与值放不下时,截断哪一边
 */
public enum QLabelingPolicy {
    QLabelingPolicyTrimTitle,
    QLabelingPolicyTrimValue
}
