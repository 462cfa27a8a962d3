// Android steps that Maven has no plugin for here: unpacks every AAR dependency, rewrites the
// support-library references of the old ones to androidx (jetifier), puts their classes on the
// class paths, runs Debian's aapt over the app's and the AARs' resources (R for the app and each
// library package, and the resource .ap_), and tells Robolectric where these are.
import com.android.tools.build.jetifier.core.config.ConfigParser
import com.android.tools.build.jetifier.processor.FileMapping
import com.android.tools.build.jetifier.processor.Processor
import java.util.zip.ZipFile

def base = project.basedir
def target = new File(project.build.directory)
def aarDir = new File(target, 'aar')
def rDir = new File(target, 'generated-sources/r')
def apk = new File(target, 'resources.ap_')
def manifest = new File(base, 'src/main/AndroidManifest.xml')
def classes = new File(project.build.outputDirectory)
def testClasses = new File(project.build.testOutputDirectory)

project.addCompileSourceRoot(new File(base, 'stubs').path)
project.addCompileSourceRoot(rDir.path)

def unzip = { File zip, File into ->
    new ZipFile(zip).withCloseable { z ->
        z.entries().each { e ->
            def out = new File(into, e.name)
            if (!out.canonicalPath.startsWith(into.canonicalPath)) {
                return
            }
            if (e.directory) {
                out.mkdirs()
            } else {
                out.parentFile.mkdirs()
                out.withOutputStream { it << z.getInputStream(e) }
            }
        }
    }
}

// A jar needs jetifying when its classes name android/support types it does not hold itself.
def needsJetifier = { File jar ->
    new ZipFile(jar).withCloseable { z ->
        def entries = z.entries().toList()
        if (entries.any { it.name.startsWith('android/support/') }) {
            return false
        }
        entries.any { e -> e.name.endsWith('.class') && new String(z.getInputStream(e).bytes, 'ISO-8859-1').contains('android/support/') }
    }
}

aarDir.deleteDir()
def resDirs = []
def packages = []
project.artifacts.findAll { it.type == 'aar' }.sort { it.artifactId }.each { a ->
    def dir = new File(aarDir, "${a.groupId}_${a.artifactId}")
    unzip(a.file, dir)
    def into = a.scope == 'test' ? testClasses : classes
    def jars = []
    if (new File(dir, 'classes.jar').exists()) {
        jars << new File(dir, 'classes.jar')
    }
    new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.each { jars << it }
    jars.each { jar ->
        if (needsJetifier(jar)) {
            def out = new File(jar.parentFile, 'jetified-' + jar.name)
            Processor.getField('Companion').get(null)
                    .createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, (String) null)
                    .transform2([new FileMapping(jar, out)] as Set, true, false)
            jar = out
            log.info("jetified ${a.artifactId}")
        }
        unzip(jar, into)
    }
    if (a.scope != 'test' && new File(dir, 'res').isDirectory()) {
        resDirs << new File(dir, 'res')
        if (new File(dir, 'R.txt').exists()) {
            packages << (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
        }
    }
}

rDir.deleteDir()
rDir.mkdirs()
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifest.path, '-I', project.properties['android.framework.res'],
           '-J', rDir.path, '-F', apk.path, '-S', new File(base, 'src/main/res').path]
resDirs.each { cmd += ['-S', it.path] }
cmd += ['--extra-packages', packages.unique().join(':')]
def proc = cmd.execute()
def err = new StringBuffer()
proc.consumeProcessErrorStream(err)
proc.inputStream.text
if (proc.waitFor() != 0) {
    throw new IllegalStateException("aapt failed:\n" + err)
}

def config = new File(testClasses, 'com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = "android_merged_manifest=${manifest.path}\n" +
        "android_resource_apk=${apk.path}\n" +
        "android_custom_package=com.Selmenix.downloadfreemusic.youtump3downloader\n"
