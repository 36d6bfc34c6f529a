/*
 * Declares StoryDraftActivity as an empty class with no members or superclass.
 */
package com.garsazo.ui.activity;

public class StoryDraftActivity {
}
