package DalsaLor;

/** A condition of a WHERE or ON clause. */
public abstract class Condition implements Criteria {
}
