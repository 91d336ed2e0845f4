/*
 * Lists the fields of an item, each tied to the menu resource id that selects it.
 */
package app.backup;

import jp.gr.java_conf.s_jachi.pmanager.R;

public enum ItemField {
    Title(R.id.menu_idm_title, -1),
    AccountId(R.id.menu_idm_account_id, 0),
    Password(R.id.menu_idm_password, 1),
    Item1(R.id.menu_idm_item1, 2),
    Item2(R.id.menu_idm_item2, 3),
    /**
     * Entries with no menu resource pass -1 as menuId.
     */
    SerialNumber(-1, 4),
    Comment(-1, 5),
    URL(-1, 6),
    E_Mail(R.id.menu_idm_e_mail, 7),
    File(-1, 8),
    IssueDate(-1, 9),
    ExpirationDate(-1, 10),
    PasteType(-1, 11);

    public final int menuId;

    private ItemField(int menuId, int index) {
        this.menuId = menuId;
    }
}
