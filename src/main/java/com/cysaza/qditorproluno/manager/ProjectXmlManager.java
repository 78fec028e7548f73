/*
 * Reads and rewrites project files kept in StorageUtil.projectDir. listProjectInfos pulls
 * attributes from each .efs file's project_info and upload_info elements into ProjectInfo and
 * UploadInfo objects, optionally loading a thumbnail through saveThumbnail; listAll and
 * nextStoryIndex build on it. writeUploadInfo and setExportFile instead parse a whole file into a
 * DOM, change attributes in place and write the document back over the same file. listProjects is
 * separate and wraps each .mp4 in StorageUtil.dcimDir as a Project. An empty or unreadable
 * directory gives a null list rather than an empty one.
 */
package com.cysaza.qditorproluno.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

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
import org.xmlpull.v1.XmlPullParser;

import com.cysaza.qditorproluno.audio.BitmapUtils;
import com.cysaza.qditorproluno.audio.Logger;
import com.cysaza.qditorproluno.audio.RenderUtil;
import com.cysaza.qditorproluno.audio.StorageUtil;
import com.cysaza.qditorproluno.model.Project;
import com.cysaza.qditorproluno.model.ProjectInfo;
import com.cysaza.qditorproluno.model.UploadInfo;

public class ProjectXmlManager {

	/**
	 * Lists every project file that parses, with thumbnails loaded; null when there are none.
	 */
	public static List listAll() {
		return listProjectInfos(true);
	}

	public static List listProjects(Context context) {
		List projects = null;
		// Returns null, not an empty list, when the listing is null or empty, so callers must
		// check for null; otherwise each .mp4 becomes a Project in listing order.
		ArrayList<File> files = StorageUtil.listFilesByExtension(StorageUtil.dcimDir, "mp4");

		if (files != null) {
			int size = files.size();
			if (size != 0) {
				projects = new ArrayList<Project>();
				for (int i = 0; i < size; i++) {
					projects.add (new Project(context, files.get(i)));
				}
			}
		}
		return projects;
	}

	/**
	 * Parses each .efs file with a pull parser. A file is added only if parsing reaches the
	 * closing qditor tag; any exception, such as a non-numeric attribute, drops that file silently
	 * and the loop moves on. doThumb false skips thumbnail loading, and nextStoryIndex passes
	 * false because it reads only names.
	 */
	public static List listProjectInfos(boolean doThumb) {
		List projects = null;
		ArrayList<File> files = StorageUtil.listFilesByExtension(StorageUtil.projectDir, "efs");

		if (files != null) {
			int size = files.size();
			if (size != 0) {
				projects = new ArrayList<ProjectInfo>();
				for (int i = 0; i < size; i++) {
					FileInputStream stream = null;
					ProjectInfo info = new ProjectInfo();
					UploadInfo upl = new UploadInfo();
					File file = files.get(i);
					// Set before parsing, while fileName and uploadInfo are filled in only after a
					// full parse.
					info.absolutePath = file.getAbsolutePath();

					try {
						stream = new FileInputStream(file);
						XmlPullParser xpParser = Xml.newPullParser();
						xpParser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
						xpParser.setInput(stream, null);
						// Moves to the root start tag; require throws unless it is qditor, which
						// rejects the whole file.
						xpParser.nextTag();

						xpParser.require(XmlPullParser.START_TAG, null, "qditor");
						while (true) {
							int evtType = xpParser.next();

							// Each child element is consumed to its end tag below, so the first
							// END_TAG seen here is the root's own closing tag.
							if (evtType == XmlPullParser.END_TAG) {
								break;
							}

							// Text and other non-start events between children are ignored.
							if (xpParser.getEventType() != XmlPullParser.START_TAG) {
								continue;
							}

							String name = xpParser.getName();
							if (name.equals("project_info")) {
								xpParser.require(XmlPullParser.START_TAG, null, "project_info");

								String attr = xpParser.getAttributeValue(null, "version");
								attr = xpParser.getAttributeValue(null, "name");
								if (attr != null) {
									info.name = attr;
								}

								attr = xpParser.getAttributeValue(null, "exportfile");
								if (attr != null) {
									info.exportFile = attr;
								}

								attr = xpParser.getAttributeValue(null, "modify_date");
								if (attr != null) {
									info.modifyDate = attr;
								}

								attr = xpParser.getAttributeValue(null, "duration");
								// parseLong throws on a non-numeric duration, which drops the
								// whole project from the list.
								if (attr != null) {
									info.duration = Long.parseLong(attr);
								}

								if (doThumb) {
									// Both default to 0 when absent; they size the raw pixel
									// buffer in saveThumbnail.
									int thumbWidth = 0;
									int thumbHeight = 0;
									String width = xpParser.getAttributeValue(null, "thumb_width");
									if (width != null) {
										thumbWidth = Integer.parseInt(width);
									}

									String height = xpParser.getAttributeValue(null, "thumb_height");
									if (height != null) {
										thumbHeight = Integer.parseInt(height);
									}

									String path = xpParser.getAttributeValue(null, "thumb_path");
									if (path != null) {
										// thumbPath is recorded once saveThumbnail returns,
										// whether or not it produced a bitmap.
										saveThumbnail(info, path, thumbWidth, thumbHeight);
										info.thumbPath = path;
									}
								}

								// loop until get an end tag
								while (true) {
									// Child elements of project_info are handed to
									// RenderUtil.skipElement; the loop stops at the first END_TAG,
									// which require then insists is the closing project_info.
									evtType = xpParser.next();

									if (evtType == XmlPullParser.END_TAG) {
										break;
									}

									if (xpParser.getEventType() != XmlPullParser.START_TAG) {
										continue;
									}
									RenderUtil.skipElement(xpParser);
								}
								xpParser.require(XmlPullParser.END_TAG, null, "project_info");
							} else if (name.equals("upload_info")) {
								xpParser.require(XmlPullParser.START_TAG, null, "upload_info");

								// Each attribute is optional, and a missing one leaves the field
								// as the new UploadInfo has it. State and error code values are
								// parsed with parseInt, so a bad number drops the project.
								String uplattr = xpParser.getAttributeValue(null, "youku_code_ok");
								if (uplattr != null) {
									upl.youkuCodeOk = uplattr;
								}

								uplattr = xpParser.getAttributeValue(null, "youku_code_last");
								if (uplattr != null) {
									upl.youkuCodeLast = uplattr;
								}

								uplattr = xpParser.getAttributeValue(null, "youku_state");
								if (uplattr != null) {
									upl.youkuState = Integer.parseInt(uplattr);
								}

								uplattr = xpParser.getAttributeValue(null, "youku_errorcode");
								if (uplattr != null) {
									upl.youkuErrorCode = Integer.parseInt(uplattr);
								}

								uplattr = xpParser.getAttributeValue(null, "tudou_code_ok");
								if (uplattr != null) {
									upl.tudouCodeOk = uplattr;
								}

								uplattr = xpParser.getAttributeValue(null, "tudou_code_last");
								if (uplattr != null) {
									upl.tudouCodeLast = uplattr;
								}

								uplattr = xpParser.getAttributeValue(null, "tudou_state");
								if (uplattr != null) {
									upl.tudouState = Integer.parseInt(uplattr);
								}

								uplattr = xpParser.getAttributeValue(null, "tudou_errorcode");
								if (uplattr != null) {
									upl.tudouErrorCode = Integer.parseInt(uplattr);
								}

								uplattr = xpParser.getAttributeValue(null, "qq_path");
								if (uplattr != null) {
									upl.qqPath = uplattr;
								}

								uplattr = xpParser.getAttributeValue(null, "sina_path");
								if (uplattr != null) {
									upl.sinaPath = uplattr;
								}

								uplattr = xpParser.getAttributeValue(null, "renren_path");
								if (uplattr != null) {
									upl.renrenPath = uplattr;
								}

								uplattr = xpParser.getAttributeValue(null, "tencent_path");
								if (uplattr != null) {
									upl.tencentPath = uplattr;
								}

								uplattr = xpParser.getAttributeValue(null, "youtube_code");
								if (uplattr != null) {
									upl.youtubeCode = uplattr;
								}

								uplattr = xpParser.getAttributeValue(null, "youtube_state");
								if (uplattr != null) {
									upl.youtubeState = Integer.parseInt(uplattr);
								}

								uplattr = xpParser.getAttributeValue(null, "youtube_errorcode");
								if (uplattr != null) {
									upl.youtubeErrorCode = Integer.parseInt(uplattr);
								}

								uplattr = xpParser.getAttributeValue(null, "facebook_path");
								if (uplattr != null) {
									upl.facebookPath = uplattr;
								}

								uplattr = xpParser.getAttributeValue(null, "linkedin_path");
								if (uplattr != null) {
									upl.linkedinPath = uplattr;
								}

								uplattr = xpParser.getAttributeValue(null, "twitter_path");
								if (uplattr != null) {
									upl.twitterPath = uplattr;
								}
								
								uplattr = xpParser.getAttributeValue(null, "gplus_path");
								if (uplattr != null) {
									upl.gplusPath = uplattr;
								}

								// loop until get an end tag
								while (true) {
									evtType = xpParser.next();

									if (evtType == XmlPullParser.END_TAG) {
										break;
									}

									if (xpParser.getEventType() != XmlPullParser.START_TAG) {
										continue;
									}
									// As for project_info, children are skipped and the loop stops
									// at the closing upload_info.
									RenderUtil.skipElement(xpParser);
								}
								xpParser.require(XmlPullParser.END_TAG, null, "upload_info");
							} else {
								// Unknown top-level elements are skipped whole.
								RenderUtil.skipElement(xpParser);
							}
						} // while ()
						xpParser.require(XmlPullParser.END_TAG, null, "qditor");
						// The check after the catch closes the stream again, which covers the case
						// where parsing threw before reaching this line.
						stream.close();
						info.fileName = file.getName();
						info.uploadInfo = upl;
						// Only fully parsed files are added, so the result can hold fewer entries
						// than there are .efs files.
						projects.add(info);
					} catch (Exception e) {
					}
					if (stream != null) {
						try {
							stream.close();
						} catch (Exception e) {
						}
					}
				}
				files.clear();
			}
		}
		// Null when the directory listing is null or empty.
		return projects;
	}

	/**
	 * path is relative to StorageUtil.projectDir. A .jpg is decoded by BitmapUtils.loadCopy; any
	 * other file is read as raw pixels, width*height*4 bytes in the ARGB_8888 layout, so 160x90
	 * needs 57,600 bytes. The pixels are then copied into an RGB_565 bitmap and the ARGB one is
	 * recycled.
	 */
	private static void saveThumbnail(ProjectInfo info, String path, int width, int height) {
		String file = StorageUtil.projectDir + path;
		if (file.endsWith(".jpg")) {
			info.thumbnail = BitmapUtils.loadCopy(file);
		} else {
			Bitmap output = BitmapUtils.createBlank(width, height, Config.ARGB_8888);
			// When the blank bitmap can't be made, the project simply has no thumbnail.
			if (output == null) {
				info.thumbnail = null;
			} else {
				FileInputStream stream = null;
				try {
					stream = new FileInputStream(file);
					byte[] data = new byte[width * height * 4];
					stream.read(data);
					// copyPixelsFromBuffer reads pixels in the bitmap's own 4-byte layout,
					// matching the array size computed above.
					output.copyPixelsFromBuffer(ByteBuffer.wrap(data));

					stream.close();

					try {
						// RGB_565 takes 2 bytes per pixel instead of 4, halving the thumbnail's
						// memory.
						info.thumbnail = output.copy(Config.RGB_565, true);
					} catch(OutOfMemoryError memError) {
						Log.e("ProductManager", "Bitmap copy", memError);
						info.thumbnail = null;
					}
					// Fallback when the copy failed or ran out of memory: draws the ARGB pixels
					// onto a blank bitmap of the same size, with filtering on.
					if (info.thumbnail == null) {
						info.thumbnail = BitmapUtils.createBlank(output.getWidth(), output.getHeight());
						if (info.thumbnail != null) {
							Canvas canvas = new Canvas(info.thumbnail);
							Paint paint = new Paint();
							paint.setFilterBitmap(true);
							canvas.drawBitmap(output, 0, 0, paint);
						}
					}
					// Recycled after either path, since info.thumbnail never refers to this
					// bitmap.
					BitmapUtils.recycle(output);
				} catch (Exception e) {
					Logger.logError("ProductManager", "err", e);
				} finally {
					if (stream != null) {
						try {
							stream.close();
						} catch (Exception e) {
						}
					}
				}
			}
		}
	}

	/**
	 * Overwrites attributes of the first <upload_info> in place. Every named attribute must
	 * already exist. A missing one throws, the error is logged and the file is not rewritten.
	 * Returns true once the file is rewritten, false otherwise. Synchronized, because the state
	 * queries of two platforms may write the same project at once.
	 */
	public static synchronized boolean writeUploadInfo(String file, UploadInfo info) {
		// A null name returns false without touching storage.
		if (file != null) {
			try {
				String path = StorageUtil.projectDir + file;
				File input = new File (path);
				
			    DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
			    DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
			    Document document = dBuilder.parse(input);
	
			    NodeList project_info = document.getElementsByTagName("upload_info");
			    // Only the first upload_info is changed; with none, item(0) is null and the
			    // resulting exception is caught, giving false.
			    Node current = project_info.item(0);
	
			    NamedNodeMap map = current.getAttributes();
			    map.getNamedItem("youku_code_ok").setNodeValue(info.youkuCodeOk);
  				// Numeric fields are stored via "" + value, so a state of 2 becomes "2"; string
  				// fields are stored as they are.
  				map.getNamedItem("youku_code_last").setNodeValue("" + info.youkuCodeLast);
				map.getNamedItem("youku_state").setNodeValue("" + info.youkuState);
				map.getNamedItem("youku_errorcode").setNodeValue("" + info.youkuErrorCode);
				map.getNamedItem("youku_thumb").setNodeValue("" + info.youkuThumb);
 
			    map.getNamedItem("tudou_code_ok").setNodeValue(info.tudouCodeOk);
			    map.getNamedItem("tudou_code_last").setNodeValue(info.tudouCodeLast);
				map.getNamedItem("tudou_state").setNodeValue("" + info.tudouState);
				map.getNamedItem("tudou_errorcode").setNodeValue("" + info.tudouErrorCode);
				map.getNamedItem("tudou_thumb").setNodeValue("" + info.tudouThumb);

  				map.getNamedItem("qq_path").setNodeValue(info.qqPath);
				map.getNamedItem("sina_path").setNodeValue(info.sinaPath);
 				map.getNamedItem("renren_path").setNodeValue(info.renrenPath);
   				map.getNamedItem("tencent_path").setNodeValue(info.tencentPath);
   				map.getNamedItem("weixin_path").setNodeValue(info.weixinPath);
   
				map.getNamedItem("youtube_code").setNodeValue(info.youtubeCode);
				map.getNamedItem("youtube_state").setNodeValue("" + info.youtubeState);
				map.getNamedItem("youtube_errorcode").setNodeValue("" + info.youtubeErrorCode);
				map.getNamedItem("youtube_thumb").setNodeValue("" + info.youtubeThumb);
				map.getNamedItem("facebook_path").setNodeValue(info.facebookPath);
				map.getNamedItem("linkedin_path").setNodeValue(info.linkedinPath);
				map.getNamedItem("twitter_path").setNodeValue(info.twitterPath);
				map.getNamedItem("gplus_path").setNodeValue(info.gplusPath);
	
			    TransformerFactory transformerFactory = TransformerFactory.newInstance();
			    Transformer transformer = transformerFactory.newTransformer();
			    transformer.setOutputProperty(OutputKeys.INDENT, "yes");
				   
			    // Serializes the edited DOM, indented, back over the same File it was parsed from.
			    StreamResult result = new StreamResult(input);
			    DOMSource source = new DOMSource(document);
			    transformer.transform(source, result);
			    return true;
			} catch(Exception e) {
				Logger.logError("ProductManager", "err", e);
			}
		}
		return false;
	}

	/**
	 * Sets the exportfile attribute of the first project_info in a file under
	 * StorageUtil.projectDir. When the attribute is absent no value is added, yet the document is
	 * still rewritten and true returned. Any failure, such as a missing file or element, is logged
	 * and gives false.
	 */
	public static boolean setExportFile(String file, String exportFile) {
		boolean done = false;
		try {
			String path = StorageUtil.projectDir + file;
			File input = new File (path);

		    DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		    DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
		    Document document = dBuilder.parse(input);

			Node project_info = document.getElementsByTagName("project_info").item(0);
			NamedNodeMap attrs = project_info.getAttributes();
			Node attr = attrs.getNamedItem("exportfile");
			if (attr != null) {
				attr.setNodeValue(exportFile);
			}

		    TransformerFactory transformerFactory = TransformerFactory.newInstance();
		    Transformer transformer = transformerFactory.newTransformer();
		    transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			   
		    StreamResult result = new StreamResult(input);
		    DOMSource source = new DOMSource(document);
		    transformer.transform(source, result);
		    done = true;
		} catch (Exception e) {
			Logger.logError("ProductManager", "err", e);
		}
		return done;
	}

	/**
	 * Returns the smallest n from 1 for which no project is named "My Story" + n, rescanning the
	 * list from the start after each match. With names My Story2 and My Story1, index 1 matches at
	 * i=1, index 2 matches at i=0, then nothing matches 3, so 3 is returned. With no projects it
	 * returns 1.
	 */
	public static int nextStoryIndex() {
		int index = 1;
		
		List list = listProjectInfos(false);
		int count = list == null ? 0 : list.size();
		int i = 0;
		while (i < count) {
			ProjectInfo info = (ProjectInfo)list.get(i);
			if (info.name.contentEquals("My Story" + index)) {
				index++;
				i = 0;
				continue;
			}
			i++;
		}
		return index;
	}
}
