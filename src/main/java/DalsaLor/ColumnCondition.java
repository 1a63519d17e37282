/*
 * Holds one column-bound filter condition: start and end indexes, a label, a field name, an
 * operator string and a default value, added to the name and data type kept by Column. Fields are
 * filled through setters, and copyFrom copies all six of them from another condition while the
 * inherited name and type stay as they are.
 */
package DalsaLor;

public class ColumnCondition extends Column{
	/**
	 * -1 marks an index that has not been set; both indexes start that way.
	 */
	private int startIndex = -1;
	private int endIndex = -1;
	private String label = "";
	private String fieldName = "";
	private String operator = "EQUALS";
	/**
	 * No setter exists for defaultValue, so it stays empty unless copyFrom brings one over.
	 */
	private String defaultValue = "";
	public ColumnCondition(String dataType){
		super("",dataType);
		
	}
	public ColumnCondition(String name,String dataType){
		super(name,dataType);
		
	}
	public void setStartIndex(int startIndex){
		this.startIndex=startIndex;		
	}
	public int getStartIndex(){
		return this.startIndex;
	}
	public void setEndIndex(int endIndex){
		this.endIndex=endIndex;		
	}
	public int getEndIndex(){
		return this.endIndex;
	}
	public void setLabel(String label){
		this.label=label;	
	}
	public String getLabel(){
		return this.label;
	}
	public void setFieldName(String fieldName){
		this.fieldName=fieldName;	
	}
	public String getFieldName(){
		return this.fieldName;
	}
	public void setOperator(String operator){
		this.operator=operator;	
	}
	public String getOperator(){
		return this.operator;
	}
	
	public String getDefaultValue() {
		return this.defaultValue;
	}
	
	public void copyFrom(ColumnCondition col){
		this.startIndex=col.getStartIndex();
		this.endIndex=col.getEndIndex();
		this.label=col.getLabel();
		this.fieldName=col.getFieldName();
		this.operator=col.getOperator();
		this.defaultValue=col.getDefaultValue();
	}
}
