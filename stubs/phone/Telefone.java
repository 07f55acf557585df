/*
 * The phone that Robolectric stands in for: registers the stand-ins of this folder and fills the
 * address book stand-in from stubs/contatos.txt (a contact a line: name;number[;number...]).
 */
package phone;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class Telefone {

	public static ContactsProvider preparar() throws IOException {
		SmsService.registrar();
		ContactsProvider contatos = ContactsProvider.registrar();
		for (String linha : Files.readAllLines(Paths.get("stubs", "contatos.txt"))) {
			String[] campos = linha.split(";");
			String[] numeros = new String[campos.length - 1];
			System.arraycopy(campos, 1, numeros, 0, numeros.length);
			ContactsProvider.adicionar(contatos, campos[0], numeros);
		}
		return contatos;
	}
}
