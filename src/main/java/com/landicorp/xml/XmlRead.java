/*
 * Reads and writes XML config files with dom4j, where the root holds case elements told apart by
 * an attribute value and each case's child elements are setting name and text pairs. The read
 * methods parse a classpath resource or a filesystem file, find the case with findElement and copy
 * its children into a caller's LinkedHashMap; getTestConfig then turns that map into an object of
 * a named class. The write methods load or create the document, find or add the case, overwrite or
 * append children from the map in modifyElement, and save with writeXmlToFile.
 */
package com.landicorp.xml;

import com.landicorp.file.FileCfg;
import com.landicorp.poslog.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class XmlRead {
	private static final String TAG = "landi_tag_andcomlib_XmlRead";

	/**
	 * 解析默认按换行方式显示
	 * 
	 * @param fileName
	 * @param rootElement
	 * @param attribute
	 * @param caseName
	 * @param map
	 *            void
	 */
	public void writeXmlIn(String fileName, String rootElement,
			String attribute, String caseName, LinkedHashMap<String, Object> map) {
		Log.i(TAG, "writeXml#" + "fileName:" + fileName + ";rootElementName:"
				+ rootElement + ";attribute:" + attribute + ";caseName:"
				+ caseName);
		// Reads the file written earlier when it exists, else the classpath resource, and writes
		// through FileWriter with the same name, which is taken as a filesystem path.
		Document document = new FileCfg().isExists(fileName) ? getDocumentOut(fileName)
				: getDocumentIn(fileName);
		if (document == null) {
			// A missing or unreadable file yields a fresh document with an empty root named
			// rootElement.
			document = createXml(rootElement);
		}
		Element rootElement2 = getRootElement(document);
		if (rootElement2 == null) {
			rootElement2 = DocumentHelper.createElement(rootElement);
			document.setRootElement(rootElement2);
		}
		Element findElement = findElement(rootElement2, attribute, caseName);
		boolean newCase = false;
		if (findElement == null) {
			// A new case element takes the root's name: root TestConfig with attribute "name" and
			// case "StressTest" gains a child TestConfig whose name is "StressTest"; newCase makes
			// the save pretty-printed.
			findElement = rootElement2.addElement(rootElement);
			findElement.addAttribute(attribute, caseName);
			newCase = true;
		}
		modifyElement(findElement, map);
		writeXmlToFile(fileName, document, newCase);
	}

	/**
	 * 
	 * @param fileName
	 * @param rootElement
	 * @param attribute
	 * @param caseName
	 * @param map
	 *            void
	 */
	public void writeXml(String fileName, String rootElement, String attribute,
			String caseName, LinkedHashMap<String, Object> map) {
		Log.i(TAG, "writeXml#" + "fileName:" + fileName + ";rootElementName:"
				+ rootElement + ";attribute:" + attribute + ";caseName:"
				+ caseName);
		// Same steps as writeXmlIn, but the document is read only from fileName on the
		// filesystem, never from the classpath.
		Document document = getDocumentOut(fileName);
		if (document == null) {
			document = createXml(rootElement);
		}
		Element rootElement2 = getRootElement(document);
		if (rootElement2 == null) {
			rootElement2 = DocumentHelper.createElement(rootElement);
			document.setRootElement(rootElement2);
		}
		Element findElement = findElement(rootElement2, attribute, caseName);
		boolean newCase = false;
		if (findElement == null) {
			findElement = rootElement2.addElement(rootElement);
			findElement.addAttribute(attribute, caseName);
			newCase = true;
		}
		modifyElement(findElement, map);
		writeXmlToFile(fileName, document, newCase);
	}

	/**
	 * 
	 * @param fileName
	 * @param document
	 * @param isPretty
	 *            如果为false，文件会更换OutputFormat格式导致文件换行失败
	 *            void
	 */
	private void writeXmlToFile(String fileName, Document document,
			boolean isPretty) {
		Log.i(TAG, "writeXmlToFile#" + "fileName:" + fileName);
		FileCfg fileCfg = new FileCfg();
		// Pretty printing is used when the file doesn't exist yet or a case was added; rewriting
		// an existing case uses XMLWriter's default format. IOExceptions are printed, not passed
		// to the caller.
		OutputFormat format = OutputFormat.createPrettyPrint();
		XMLWriter writer = null;
		try {
			if (!fileCfg.isExists(fileName)) {
				writer = new XMLWriter(new FileWriter(fileName), format);
			} else {
				if (isPretty) {
					writer = new XMLWriter(new FileWriter(fileName), format);
				} else {
					writer = new XMLWriter(new FileWriter(fileName));
				}
			}
			writer.write(document);
			writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// writer is null only when creating it failed, so there is nothing to close.
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 读取应用内部文件xml中某一个node对应的TestConfig对象属性
	 * 
	 * @param fileName
	 *            文件名（例如：com/landicorp/testconfig/TestConfig.xml）
	 * @param attribute
	 *            节点的属性名（例如：name）
	 * @param caseName
	 *            案例关键字，对应节点的属性值（例如：StressTest）
	 * @param map
	 *            存值的LinkedHashMap
	 * @return boolean，成功返回true，失败返回false
	 */
	public boolean readXmlIn(String fileName, String attribute, String caseName,
			LinkedHashMap<String, Object> map) {
		// True only when the resource parses, has a root and contains the case; the case's
		// children are added to map without clearing it, so keys with the same name are
		// overwritten and others kept.
		boolean result = false;
		Document document = getDocumentIn(fileName);
		if (document != null) {
			Element rootElement = getRootElement(document);
			Element findElement;
			if (rootElement != null) {
				findElement = findElement(rootElement, attribute, caseName);
				if (findElement != null) {
					addElementToMap(findElement, map);
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * 读取外部文件中的某个TestConfig对象属性
	 * 
	 * @param fileName
	 *            全路径("/sdcard/emv")
	 * @param attribute
	 *            属性名（例如：name）
	 * @param caseName
	 *            案例关键字，对应节点的属性值（例如：StressTest）
	 * @param map
	 *            存值的LinkedHashMap
	 * @return boolean，成功返回true，失败返回false
	 */
	public boolean readXmlOut(String fileName, String attribute,
			String caseName, LinkedHashMap<String, Object> map) {
		// Same result rule as readXmlIn, with the document read from the filesystem path instead.
		boolean result = false;
		Document document = getDocumentOut(fileName);
		if (document != null) {
			Element rootElement = getRootElement(document);
			Element findElement;
			if (rootElement != null) {
				findElement = findElement(rootElement, attribute, caseName);
				if (findElement != null) {
					addElementToMap(findElement, map);
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * 设置LinkedHashMap对应的属性值
	 * 
	 * @param classPath
	 *            TestConfig对应的类
	 * @param map
	 *            存值的LinkedHashMap
	 * @return Object
	 */
	public Object getTestConfig(String classPath,
			LinkedHashMap<String, Object> map) {
		Object result = null;
		// Returns null when the class can't be loaded or instantiated; newInstance needs an
		// accessible no-argument constructor. Each map entry is then handed to ClassUtils.setFiled
		// by field name, with values as stored in map, which are strings when filled by the read
		// methods.
		Class cls = getTestConfigClass(classPath);
		Object testConfig = cls != null ? getTestConfigObject(cls) : null;
		if (cls != null && testConfig != null) {
			Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, Object> next = it.next();
				String key = next.getKey();
				Log.i(TAG, "##NAME##:" + key + ";" + "###VALUE###:"
						+ next.getValue());
				ClassUtils.setFiled(cls, testConfig, key, next.getValue());
			}
			result = testConfig;
		}
		return result;

	}

	private Class getTestConfigClass(String classPath) {
		Class cls = null;
		try {
			cls = Class.forName(classPath);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return cls;
	}

	private Object getTestConfigObject(Class cls) {
		Object r = null;
		try {
			r = cls.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return r;

	}

	/**
	 * 创建不解析外部实体的SAXReader
	 * 
	 * @return SAXReader
	 */
	private SAXReader createSafeReader() {
		// Every external entity, such as a DOCTYPE's DTD, resolves to empty input instead of being
		// read from its systemId.
		SAXReader reader = new SAXReader();
		reader.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		return reader;
	}

	/**
	 * 读取应用内部的xml文件
	 * 
	 * @param fileName
	 *            文件名（例如：com/landicorp/testconfig/TestConfig.xml）
	 * @return Document
	 */
	public Document getDocumentIn(String fileName) {
		Document document = null;
		SAXReader reader = createSafeReader();
		// The name is a classpath resource path without a leading slash, resolved by this class's
		// class loader; a parse error is printed and null returned.
		InputStream in = XmlRead.class.getClassLoader().getResourceAsStream(
				fileName);
		Log.i(TAG, "getDocumentIn fileName:" + fileName);
		try {
			document = reader.read(in);
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		return document;

	}

	/**
	 * 读取外部指定目录下的xml文件
	 * 
	 * @param fileName
	 *            （如果文件在sd卡的emv文件夹下，路径则是：“/sdcard/emv”）
	 * @return Document
	 */
	public Document getDocumentOut(String fileName) {
		SAXReader reader = createSafeReader();
		Document document = null;
		// A missing or malformed file makes read throw DocumentException, so null is returned;
		// writeXml relies on that to start a new document.
		File file = new File(fileName);
		Log.i(TAG, "getDocumentOut fileName:" + fileName);
		try {
			document = reader.read(file);
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		return document;

	}

	/**
	 * 获取根节点
	 * 
	 * @param document
	 * @return Element
	 */
	public Element getRootElement(Document document) {
		// The document must be non-null; both read methods check before calling.
		Element rootElement = document.getRootElement();
		Log.i(TAG, "root element:" + rootElement.getName());
		return rootElement;
	}

	/**
	 * 根据节点属性找到对应的节点
	 * 
	 * @param rootElement
	 * @param findElement
	 * @param caseName
	 * @return Element
	 */
	@SuppressWarnings("unchecked")
	public Element findElement(Element rootElement, String findElement,
			String caseName) {
		Log.i(TAG, "findElement findElement:" + findElement + ";"
				+ "caseName:" + caseName);
		Element element = null;
		// Scans only direct children of the root; elements without the attribute are skipped, and
		// the first whose value equals caseName wins. Returns null when none match, which the
		// write methods treat as a new case.
		for (Iterator<Element> it = rootElement.elementIterator(); it.hasNext();) {
			element = it.next();
			Attribute attribute = element.attribute(findElement);
			if (attribute == null) {
				continue;
			}
			Log.i(TAG,
					"value:" + attribute.getValue() + " ;name:"
							+ attribute.getName() + ";text:"
							+ attribute.getText());
			if (attribute.getValue().equals(caseName)) {
				return element;
			}
		}
		return null;
	}

	/**
	 * 将指定的节点下的子节点的属性存入map
	 * 
	 * @param findElement
	 * @param map
	 *            void
	 */
	@SuppressWarnings("unchecked")
	private void addElementToMap(Element findElement,
			LinkedHashMap<String, Object> map) {
		// Only direct children are read, each as name to text; with two children of the same name,
		// the later text overwrites the earlier while the key keeps its first position in the
		// LinkedHashMap.
		for (Iterator<Element> it = findElement.elementIterator(); it.hasNext();) {
			Element next = it.next();
			Log.i(TAG, "name:" + next.getName() + "#text:" + next.getText());
			map.put(next.getName(), next.getText());
		}

	}

	/**
	 * @param findElement
	 * @param map
	 */
	@SuppressWarnings("unchecked")
	private void modifyElement(Element findElement,
			LinkedHashMap<String, Object> map) {
		Log.i(TAG, "modifyElement...");
		boolean isModify = false;
		// For each entry, the first direct child with that name gets the value as text; if none
		// matches, isModify ends false and a new child is appended. For example, a map of
		// timeout=30 and retry=3 on a case holding only timeout sets it to 30 and adds retry.
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			String nodeName = entry.getKey().toString();
			Object nodeValue = entry.getValue();
			for (Iterator<Element> it = findElement.elementIterator(); it
					.hasNext();) {
				Element next = it.next();
				if (next.getName().equals(nodeName)) {
					next.setText(nodeValue.toString());
					isModify = true;
					break;
				} else {
					isModify = false;
				}
			}
			if (!isModify) {
				Element addElement = findElement.addElement(nodeName);
				addElement.setText(nodeValue.toString());

			}

		}
	}

	/**
	 * rootElement只修改节点属性值，而不应该修改节点名
	 * 
	 * @param rootElement
	 * @return Document
	 */
	public Document createXml(String rootElement) {
		Log.i(TAG, "createXml." + " rootElementName:" + rootElement);
		Document document = null;
		document = DocumentHelper.createDocument();
		// Builds a document whose only content is an empty root element with the given name.
		Element root = DocumentHelper.createElement(rootElement);
		document.setRootElement(root);
		return document;
	}
}
