/*
 * Base class for typed records, with a factory that picks the subclass for a numeric type code and
 * a parser that reads a byte array into a Vector of records. Each record in the data is a type
 * code followed by a body; readBody of the chosen subclass consumes the body. The base class reads
 * and writes nothing.
 */
package DalsaLor;

import java.util.Vector;

class TypedRecord {
  
  /**
   * Stays -1 until createByType sets it, which lets one subclass serve several codes and still
   * know its own.
   */
  protected int type = -1;
  
  public int getType() {
    return type;
  }
  
  public boolean isAckEliciting() {
    return true;
  }
  
  public void readBody(ByteReader r) {}
  
  public void writeBody(ByteReader r) {}
  
  /**
   * Measures a record by writing its body into a scratch ByteReader; the base class writes
   * nothing, so it gives 0.
   */
  public int encodedLength() {
    ByteReader r = new ByteReader();
    writeBody(r);
    return r.length();
  }
  
  
  
  /**
   * Codes that share a subclass (2 and 3, 8 to 15, 18 and 19, 22 and 23) get the same class, and
   * the exact code goes into type afterwards. Any code without a case gets a plain TypedRecord.
   */
  public static TypedRecord createByType(int typ) {
    
    TypedRecord r = null;
    
    switch(typ) {
      case 0:
        r = new Type0Record();
        break;
      case 1:
        r = new Type1Record();
        break;
      case 2: 
      case 3: 
        r = new Type2And3Record();
        break;
      case 4:
        r = new Type4Record();
        break;
      case 5:
        r = new Type5Record();
        break;
      case 6:
        r = new Type6Record();
        break;
      case 7:
        r = new Type7Record();
        break;
      case 8: 
      case 9: 
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
      case 15:
        r = new Type8To15Record();
        break;
      case 16:
        r = new Type16Record();
        break;
      case 17:
        r = new Type17Record();
        break;
      case 18:  
      case 19:
        r = new Type18And19Record();
        break;
      case 20:
        r = new Type20Record();
        break;
      case 21:
        r = new Type21Record();
        break;
      case 22:
      case 23:
        r = new Type22And23Record();
        break;
      case 24:
        r = new Type24Record();
        break;
      case 25:
        r = new Type25Record();
        break;
      case 26:
        r = new Type26Record();
        break;
      case 27:
        r = new Type27Record();
        break;
      case 28:
        // 28 and 29 also pass their code to the constructor.
        r = new Type28And29Record(28);
        break;
      case 29:
        r = new Type28And29Record(29);
        break;
      case 30:
        r = new Type30Record();
        break;
      default:
        r = new TypedRecord();
    }
    
    r.type = typ;
    return r;
  }
  
  
  public static Vector parseAll(byte[] data) {
    
    Vector v = new Vector();
    ByteReader r = new ByteReader(data);

    // Each pass reads a type code and then that record's body, in that order. A record with a
    // base-class body consumes nothing after its code.
    while (r.remaining() > 0) {
      
      TypedRecord next = 
        TypedRecord.createByType(
            r.readTypeCode());
      
      
      next.readBody(r);

      v.add(next);
    }

    return v;
  }

}
