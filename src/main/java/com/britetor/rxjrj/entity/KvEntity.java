/*
 * Pairs a name string with a val string as one Serializable entry.
 */
package com.britetor.rxjrj.entity;

import java.io.Serializable;

public class KvEntity implements Serializable {
    public String name;
    public String val;
}
