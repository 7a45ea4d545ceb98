package dyna.CADIntegration.ui.BOMImport4ECAD;

import java.util.HashMap;
import java.util.StringTokenizer;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads maps of element name to text from the DOM in doc, which must be set before any call.
 */
public class BOMConfigXML implements XML4LinkImpl {

	public Document doc = null;

	/**
	 * 지정된 Path에서 찾는다.
	 *
	 * @param path
	 */
	public HashMap readConfig(String path) {

		StringTokenizer st = new StringTokenizer( path, "." );
		HashMap result = null;
		NodeList nodes = null;
		Node k = null;

		Node node = null;

		// For "bom.CADPart" the first token picks the first bom element anywhere in the document.
		// Each later token picks a direct element child by name, and the last one is read as a
		// map.
		while( st.hasMoreTokens() ) {

			String paramNm = st.nextToken();

			if( nodes == null ) {
				nodes = doc.getElementsByTagName( paramNm );

				if( !st.hasMoreTokens() && nodes != null && nodes.getLength() > 0 && nodes.item( 0 ).getNodeType() == Node.ELEMENT_NODE ) {

					if( nodes.getLength() > 0 ) {
						for( int i = 0; i < nodes.getLength(); i++ ) {
							node = nodes.item( i );
							if( node.getNodeType() == Node.ELEMENT_NODE && paramNm.equals( node.getNodeName() ) ) {

								if( st.hasMoreTokens() ) {
									nodes = node.getChildNodes();
									break;
								} else {
									result = readConfig( node );
								}
								break;
							}
						}
					}
				}
			} else {

				if( nodes == null ) {
					continue;
				}

				// node is the element the token before found; the second token looks under the first
				// element of the first token's name.
				if( node == null ) {
					node = nodes.item( 0 );
				}

				if( node == null || node.getNodeType() != Node.ELEMENT_NODE ) {
					continue;
				}

				nodes = node.getChildNodes();
				node = null;

				if( nodes.getLength() > 0 ) {
					for( int i = 0; i < nodes.getLength(); i++ ) {
						k = nodes.item( i );
						if( k.getNodeType() == Node.ELEMENT_NODE && paramNm.equals( k.getNodeName() ) ) {

							if( st.hasMoreTokens() ) {
								node = k;
								break;
							} else {
								result = readConfig( k );
							}
							break;
						}
					}
				}
				// no child of the token's name ends the lookup
				if( node == null ) {
					nodes = null;
				}
			}
		}
		return result;
	}

	/**
	 * Returns null, not an empty map, when no child has a value.
	 */
	public HashMap readConfig(Node parentNode) {
		HashMap result = null;

		NodeList nodes = null;

		String paramName = null;
		String paramValue = null;

		nodes = parentNode.getChildNodes();

		if( nodes != null ) {
			Node node = null;
			for( int i = 0; i < nodes.getLength(); i++ ) {
				node = nodes.item( i );
				if( node.getNodeType() == Node.ELEMENT_NODE ) {
					paramName = node.getNodeName();
					// Only the first child's value counts, so an element with no child, or whose first
					// child is an element, has a null value and is left out.
					paramValue = node.getFirstChild() == null ? null : node.getFirstChild().getNodeValue();
					if( paramValue != null && !paramValue.equals( "" ) ) {
						if( result == null )
							result = new HashMap();
						result.put( paramName, paramValue );
					}
				}
			}
		}

		return result;
	}
}
