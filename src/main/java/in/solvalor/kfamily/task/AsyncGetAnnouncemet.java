/*
 * Declares an empty class with no fields or methods.
 */
package in.solvalor.kfamily.task;

public class AsyncGetAnnouncemet {

}
