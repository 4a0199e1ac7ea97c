package in.solvalor.kfamily.fragment;

/** The contact tab of About Us: the same screen as ReachUsFragment. */
public class ContactUsFragment extends ReachUsFragment {}
