/*
 * Prepares a downloaded title for reading by encrypting its content on a background thread.
 * encryptTitle reads the title's component list and encrypts PDF files when any PDF component
 * exists. For ePub components, it passes a map of instance ID to title directory on to
 * extractAndEncrypt. That method handles each instance according to which of its ebook and epub
 * folders hold files, unzipping an archive when needed. It counts finished instances in
 * encryptionCount and calls back once the count equals the number of instances. In every path that
 * completes, JavaScript receives true.
 */
package com.velderia.reactmodules;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.rnziparchive.RNZipArchiveModule;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.dravafen.velderia.baselibrary.ComponentData;
import net.dravafen.velderia.baselibrary.EncryptDecryptUtils;
import net.dravafen.velderia.baselibrary.PapyrusConst;
import net.dravafen.velderia.repository.ParseBookXml;
import net.dravafen.velderia.utils.FileUtils;
import net.dravafen.velderia.utils.Utils;

import org.dom4j.Node;

public class RNEncryptionModule extends ReactContextBaseJavaModule {
    private ReactApplicationContext rContext;
    /**
     * Created once per module instance and loaded through readToSharedPreferences in the
     * constructor, before any bridge call can use it.
     */
    private EncryptDecryptUtils edUtils;
    /**
     * Counts ePub instances finished by extractAndEncrypt, failed ones included; each run resets it
     * and compares it with the number of instances. Runs take turns, and the unzip may count from
     * another thread.
     */
    final AtomicInteger encryptionCount = new AtomicInteger();

    public RNEncryptionModule(ReactApplicationContext reactContext) {
        super(reactContext);
        rContext = reactContext;
        edUtils = new EncryptDecryptUtils(reactContext);
        edUtils.readToSharedPreferences(rContext);
    }

    @ReactMethod
    public void encryptTitle(String titleId, String checksum, boolean isSample, Callback callback){
        // Each call starts a new thread, so parsing and encryption stay off the bridge thread. The
        // callback is invoked from that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sets the shared base directory as a side effect; other code reads it through
                // PapyrusConst.
                PapyrusConst.PAPYRUS_BASE_DIRECTORY = FileUtils.createDirectory(rContext, null, "Books");

                // Expects the layout base/titleId/checksum.
                File titleDir = new File(PapyrusConst.PAPYRUS_BASE_DIRECTORY + File.separator + titleId + File.separator + checksum);

                ParseBookXml parseBookXml = new ParseBookXml(rContext, titleId, "", isSample);

                List<Node> componentNodeList = parseBookXml.getComponentNodeList(checksum);

                boolean hasPdfComponents = false, hasEpubComponents = false;
                if (componentNodeList != null) {

                    HashMap<String, String> allEPubPaths = new HashMap<>();
                    for (Node node : componentNodeList) {
                        // The template ID decides the handling: FF05 adds an ePub entry, FF06
                        // turns on PDF encryption, and MG03 is matched but needs no work here. Any
                        // other ID is ignored.
                        ComponentData cData = ParseBookXml.convertToComponentData(node, parseBookXml.getXMLParser(checksum));

                        if (cData.getTemplateID().equals("FF05")) {
                            hasEpubComponents = true;
                            // Keyed by instance ID, so duplicate instance IDs merge into one ePub
                            // entry. Every value is the same title directory.
                            allEPubPaths.put(ParseBookXml.getInstanceId(cData), titleDir.getAbsolutePath());
                        } else if (cData.getTemplateID().equals("FF06")) {
                            hasPdfComponents = true;
                        } else if (cData.getTemplateID().equals("MG03")) {
                        }
                    }
                    if(hasPdfComponents){
                        // PDF encryption covers the whole title directory once, however many PDF
                        // components there are.
                        edUtils.encryptPdfFiles(titleDir, false);
                    }

                    // Without ePub components, the PDF step was all the work needed, so success is
                    // reported at once.
                    if (!hasEpubComponents) {
                        callback.invoke(true);
                    } else {

                        // This callback runs after every instance has been counted and ignores its
                        // arguments, so a failed unzip is still reported as true.
                        extractAndEncrypt(allEPubPaths, new Callback() {
                            @Override
                            public void invoke(Object... args) {
                                Utils.Loge("DownloadService", "Unzip and encrypt ePub successful.");
                                callback.invoke(true);
                            }
                        });
                    }
                } else {
                    // A null component list is also reported as success, with nothing encrypted.
                    callback.invoke(true);
                }
            }
        }).start();
    }

    /**
     * synchronized makes concurrent encryptTitle threads take turns, because each run resets the
     * shared counter. The reset must come before the loop, since the counter is compared with this
     * run's number of instances.
     */
    private synchronized void extractAndEncrypt(HashMap<String, String> allEPubPaths, Callback cb){
        encryptionCount.set(0);
        for (String instanceID : allEPubPaths.keySet()) {
            String titleDirPath = allEPubPaths.get(instanceID);
            // For each instance, content/instanceID/ebook holds the extracted files and
            // content/instanceID/epub holds the archive.
            File eBookDir = new File(titleDirPath + "/content/" + instanceID + "/ebook");
            File ePubDir = new File(titleDirPath + "/content/" + instanceID + "/epub");

            // Case one: already extracted. Any archive left in epub is deleted before syncing, and
            // the ebook folder keeps its files, so a later run takes this same branch.
            if(eBookDir.exists() && eBookDir.listFiles().length > 0){
                if(ePubDir.exists() && ePubDir.listFiles().length > 0){
                    for(File f: ePubDir.listFiles()){
                        f.delete();
                    }
                }
                // Counted at once, because no unzip is involved.
                edUtils.syncFilesToOldFolder(eBookDir, "", false);
                encryptionCount.incrementAndGet();
            }else if(ePubDir.exists() && ePubDir.listFiles().length > 0){
                // Case two: only an archive. Just the first entry that listFiles returns is
                // unzipped into ebook. listFiles order is not guaranteed, so this relies on the
                // folder holding a single archive.
                extractEPub(ePubDir.listFiles()[0].getAbsolutePath(), eBookDir.getAbsolutePath(), new Promise() {
                    @Override
                    public void resolve(Object value) {
                        // The resolve value is cast to String and used as the folder to sync, so
                        // the unzip must resolve with the target path.
                        edUtils.syncFilesToOldFolder(new File((String) value), "", false);
                        encryptionCount.incrementAndGet();
                    }

                    // Every reject overload also counts the instance, so the wait below ends even
                    // when extraction fails.
                    @Override
                    public void reject(String code, String message) {
                        encryptionCount.incrementAndGet();
                    }

                    @Override
                    public void reject(String code, Throwable throwable) {
                        encryptionCount.incrementAndGet();
                    }

                    @Override
                    public void reject(String code, String message, Throwable throwable) {
                        encryptionCount.incrementAndGet();
                    }

                    @Override
                    public void reject(String code, Throwable throwable, WritableMap userInfo) {
                        encryptionCount.incrementAndGet();
                    }

                    @Override
                    public void reject(String code, String message, WritableMap userInfo) {
                        encryptionCount.incrementAndGet();
                    }

                    @Override
                    public void reject(String code, String message, Throwable throwable, WritableMap userInfo) {
                        encryptionCount.incrementAndGet();
                    }

                    @Override
                    public void reject(String code, WritableMap userInfo) {
                        encryptionCount.incrementAndGet();
                    }

                    @Override
                    public void reject(String message) {
                        encryptionCount.incrementAndGet();
                    }

                    @Override
                    public void reject(Throwable reason) {
                        encryptionCount.incrementAndGet();
                    }

                    @Override
                    public void reject(Throwable reason, WritableMap userInfo) {
                        encryptionCount.incrementAndGet();
                    }
                });
            }else{
                // Case three: neither folder has files, so the whole title directory is synced
                // instead.
                edUtils.syncFilesToOldFolder(new File(titleDirPath), "", false);
                encryptionCount.incrementAndGet();
            }
        }

        // Wait until every ePub has been extracted and encrypted
        while(encryptionCount.get() != allEPubPaths.size())
            continue;

        cb.invoke();
    }

    private void extractEPub(String zipFilePath, String targetDirPath, Promise p){
        // A new zip module is created for each archive, bound to this module's context. p is
        // passed through so that its resolve or reject counts the instance.
        RNZipArchiveModule zipModule = new RNZipArchiveModule(rContext);
        zipModule.unzip(zipFilePath, targetDirPath, "UTF-8", p);
    }

    @Override
    public String getName() {
        return "RNEncryption";
    }
}
