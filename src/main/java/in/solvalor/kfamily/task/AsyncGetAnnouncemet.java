package in.solvalor.kfamily.task;

/**
 * Declares no fields or methods, so instances hold no state and do nothing.
 */
public class AsyncGetAnnouncemet {

}
