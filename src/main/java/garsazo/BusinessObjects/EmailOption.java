/*
 * Extends EmailOptionAbstract with five public integer constants, numbered 1 through 5, that
 * callers compare against or store instead of literal numbers.
 */
package garsazo.BusinessObjects;

import garsazo.BusinessObjects.Abstracts.EmailOptionAbstract;

public class EmailOption extends EmailOptionAbstract {
    public static final int GARSAZO_UPDATES = 1;
    public static final int ADDS_ME_AS_FRIEND = 2;
    public static final int ACCEPTS_ME_AS_FRIEND = 3;
    public static final int CHECKS_INTO_MY_STORY = 4;
    public static final int NEW_PRESS_PASS = 5;
}
