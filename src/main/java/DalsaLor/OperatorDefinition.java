package DalsaLor;

/**
 * Definition of a query operator as written in the query.
 */
class OperatorDefinition
{
}
