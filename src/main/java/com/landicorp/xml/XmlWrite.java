/*
 * Builds XML configuration files with dom4j. createTestConfig writes a file whose only content is
 * an empty CaseConfig root. addTestConfig appends a named CaseConfig child to an element the
 * caller supplies, with one sub-element per entry of a map built from an object. The two public
 * methods share no state, and the private test method writes a sample student document to two
 * files in the working directory.
 */
package com.landicorp.xml;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

public class XmlWrite {
    Document document =DocumentHelper.createDocument();

    public void createTestConfig(String filePath){
        OutputFormat format = new OutputFormat("    ", true);// 缩进4个空格，并且换行
        XMLWriter writer = null;
        try {
            // dom4j提供了专门写入文件的对象XMLWriter
            writer = new XMLWriter(new FileWriter(filePath),format);
            // A new local Document is built here instead of using the field, so each call writes
            // only the empty root, and because FileWriter opens without append it replaces
            // whatever filePath held.
            Document document = DocumentHelper.createDocument();
            Element rootElement = DocumentHelper.createElement("CaseConfig");
            document.setRootElement(rootElement);
            writer.write(document);
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // writer stays null only when opening the FileWriter or building the XMLWriter threw,
            // so close is skipped then; errors from close are only printed.
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /*
    *   <CaseConfig name="...">
    *       <key>value</key>
    *       ...
    *   </CaseConfig>
     */
    public void addTestConfig(Element root,String testCase,Object config){
        // Each call adds another CaseConfig sibling, so calling twice with the same testCase gives
        // two elements with equal name attributes rather than replacing the first.
        Element caseConfig = root.addElement("CaseConfig");
        caseConfig.addAttribute("name",testCase);
        Map<?,?> map = ClassUtils.getClassToMap(config);
        for(Map.Entry<?,?> entry: map.entrySet()) {
            String key = entry.getKey().toString();
            Object value = entry.getValue();
            Element ele = caseConfig.addElement(key);
            // Values are stored as their toString text in the map's iteration order; a null key or
            // value throws NullPointerException after the earlier entries were already added.
            ele.setText(value.toString());
        }
    }


    private  void test() {
        Document doc = DocumentHelper.createDocument();
        doc.setRootElement(DocumentHelper.createElement("student"));

        Element student = DocumentHelper.createElement("student");
        // This document, rooted at the student element that gets the attribute and children, is
        // the one written; doc above is not passed to either writer.
        Document document = DocumentHelper.createDocument(student);
        student.addAttribute("name", "zhangsan");
        Element helElement = student.addElement("hello");
        Element elementStudent = student.addElement("world");
        helElement.setText("hello Text");
        elementStudent.setText("world text");

        // 使标签换行缩进
        OutputFormat format = new OutputFormat("    ", true);// 缩进4个空格，并且换行
        XMLWriter writer=null;
        try {
            // dom4j提供了专门写入文件的对象XMLWriter
            writer = new XMLWriter(new FileOutputStream("student.xml"),format);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        try {
            writer.write(document);
        } catch (IOException e) {
            e.printStackTrace();
        }


        try {
            // This second output goes through a FileWriter, so the characters are encoded by that
            // writer's platform default charset rather than by XMLWriter, as on the
            // FileOutputStream path.
            writer = new XMLWriter(new FileWriter("student2.xml"),format);
        } catch (IOException e) {
            e.printStackTrace();
            writer = null;
        }
        try {
            writer.write(document);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
