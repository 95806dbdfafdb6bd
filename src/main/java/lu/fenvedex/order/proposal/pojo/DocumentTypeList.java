/*
 * A named list of document types with no behaviour of its own.
 */
package lu.fenvedex.order.proposal.pojo;

import java.util.ArrayList;

public class DocumentTypeList extends ArrayList<DocumentType> {

}
