package DalsaLor;

/**
 * Parameters of a query operator.
 */
class OperatorParameters
{
}
