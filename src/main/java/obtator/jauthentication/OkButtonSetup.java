package obtator.jauthentication;

// The option buttons of a prompt, for the mnemonics.
class OkButtonSetup extends PromptButtonsSetup {
    OkButtonSetup(Object[] buttons) {
        super(buttons);
    }
}
