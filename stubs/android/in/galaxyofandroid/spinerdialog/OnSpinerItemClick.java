/*
 * Stand-in for the spinner-dialog library's pick callback (see SpinnerDialog).
 */
package in.galaxyofandroid.spinerdialog;

public interface OnSpinerItemClick {

    /** position is the item's index in the list handed to SpinnerDialog, whatever the search. */
    void onClick(String item, int position);
}
