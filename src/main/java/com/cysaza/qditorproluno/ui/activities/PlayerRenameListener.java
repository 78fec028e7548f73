/*
 * Applies a new project name by editing the project's XML file in place and then updating the
 * player's name label and field. The file is parsed into a DOM, the name attribute of the first
 * project_info element is changed, and the whole document is written back with indentation.
 */
package com.cysaza.qditorproluno.ui.activities;

import java.io.File;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.cysaza.qditorproluno.audio.StorageUtil;
import com.cysaza.qditorproluno.ui.dialogs.ProjectNameDialog;
import com.cysaza.qditorproluno.ui.dialogs.ProjectNameListener;

class PlayerRenameListener implements ProjectNameListener {
    PlayerRenameListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(ProjectNameDialog dialog, boolean createMode, String projectName) {
        try {
            // The path is the project directory joined with the activity's relative project path.
            String filename = StorageUtil.projectDir + activity.projectPath;
            File filenameFile = new File(filename);
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            Document xmlDoc = documentBuilder.parse(filenameFile);
            NodeList projectInfoNodes = xmlDoc.getElementsByTagName("project_info");
            // Without a project_info element, item(0) is null and the next call throws. The catch
            // below then leaves the file, label and field untouched.
            Node projectInfoNode = projectInfoNodes.item(0);
            NamedNodeMap nnm = projectInfoNode.getAttributes();
            Node nameNode = nnm.getNamedItem("name");
            // A project_info with no name attribute is written back unchanged, yet the label and
            // field below still take the new name.
            if (nameNode != null) {
                nameNode.setNodeValue(projectName);
            }
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            StreamResult result = new StreamResult(filenameFile);
            DOMSource domSource = new DOMSource(xmlDoc);
            transformer.transform(domSource, result);
            activity.projectNameView.setText(projectName);
            activity.projectName = projectName;
        } catch (Exception e) {
        }
    }

    final PlayerActivity activity;
}
