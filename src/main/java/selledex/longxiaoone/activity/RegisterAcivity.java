/*
 * Activity that adds nothing to BaseActivity and inherits all its behaviour.
 */
package selledex.longxiaoone.activity;

import selledex.longxiaoone.base.BaseActivity;

public class RegisterAcivity extends BaseActivity {
}
