/*
 * Stand-in for the app's backend (the real server can't be had). Not part of the app.
 * Files: uploads are saved under the upload folder (system property standin.upload, default
 * target/standin-upload) and served back under /image/upload/...; the seed's pictures live in the
 * folder "image" beside seed.json and are served under /image/... .
 */
package standin.backend;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

final class Uploads {

	private final Path uploadDir;
	private final Path seedImageDir;
	private final Store st;

	Uploads(Path uploadDir, Path seedImageDir, Store st) {
		this.uploadDir = uploadDir.toAbsolutePath().normalize();
		this.seedImageDir = seedImageDir.toAbsolutePath().normalize();
		this.st = st;
	}

	private static String ext(String fileName) {
		if (fileName == null) {
			return "";
		}
		int dot = fileName.lastIndexOf('.');
		return dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
	}

	/** Saves a picture (jpg, jpeg, png, gif); null when the file is not one. Returns the /image path. */
	String saveImage(Req.Part part, String folder) throws IOException {
		String e = ext(part.fileName);
		if (!e.matches("jpg|jpeg|png|gif")) {
			return null;
		}
		return save(part, folder, e);
	}

	/** Saves a chat file: a picture, or a voice clip (amr, mp3, wav, aac, m4a). */
	String saveChatFile(Req.Part part, String type) throws IOException {
		String e = ext(part.fileName);
		if ("1".equals(type)) {
			if (!e.matches("amr|mp3|wav|aac|m4a")) {
				return null;
			}
			return save(part, "voice", e);
		}
		return saveImage(part, "chat");
	}

	private String save(Req.Part part, String folder, String e) throws IOException {
		String name = st.newId() + "_" + st.randomDigits(6) + "." + e;
		Path dir = uploadDir.resolve(folder);
		Files.createDirectories(dir);
		Files.write(dir.resolve(name), part.data);
		return "/upload/" + folder + "/" + name;
	}

	/** The file behind an /image path, or null. */
	Path find(String imagePath) {
		if (imagePath.startsWith("/upload/")) {
			Path p = uploadDir.resolve(imagePath.substring(8)).normalize();
			return p.startsWith(uploadDir) && Files.isRegularFile(p) ? p : null;
		}
		Path p = seedImageDir.resolve(imagePath.startsWith("/") ? imagePath.substring(1) : imagePath).normalize();
		return p.startsWith(seedImageDir) && Files.isRegularFile(p) ? p : null;
	}

	static String contentType(Path p) {
		String e = ext(p.getFileName().toString());
		switch (e) {
		case "png": return "image/png";
		case "jpg": case "jpeg": return "image/jpeg";
		case "gif": return "image/gif";
		case "amr": return "audio/amr";
		case "mp3": return "audio/mpeg";
		case "wav": return "audio/wav";
		case "apk": return "application/vnd.android.package-archive";
		default: return "application/octet-stream";
		}
	}
}
