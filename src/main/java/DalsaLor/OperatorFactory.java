package DalsaLor;

/**
 * Creates the operators of a query.
 */
class OperatorFactory
{
}
