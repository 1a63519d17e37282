package DalsaLor;

/**
 * A named column of a data type.
 */
public class Column {
    private String _name;
    private String _dataType;

    public Column(String name, String dataType) {
        this._name = name;
        this._dataType = dataType;
    }

    public String getName() {
        return _name;
    }

    public String getDataType() {
        return _dataType;
    }
}
