package com.jungly.gridpasswordview;

/**
 * Stand-in for GridPasswordView's input kinds (see GridPasswordView): the one the app uses.
 */
public enum PasswordType {
    NUMBER
}
